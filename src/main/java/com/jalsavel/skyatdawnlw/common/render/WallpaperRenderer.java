/*
 * Drives a live wallpaper frame by frame with libGDX. It owns the plain, shader and polygon
 * batches, the shared RenderState, and the sky, hill-scene and foreground layers, and it runs a
 * loading state machine inside render. Until assets are ready, it clears the screen and draws the
 * shared preloader while polling the AssetManager. Once ready, each frame clears to an eased grey,
 * steps the offset smoother into the camera fraction, and draws sky, scene and foreground in one
 * batch pass. Touch events reach the layers only in the READY state, and dispose releases
 * everything once.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.SkyWallpaperListener;
import com.jalsavel.skyatdawnlw.common.Wallpaper;
import com.jalsavel.skyatdawnlw.common.layer.SceneManager;
import com.jalsavel.skyatdawnlw.common.scene.Scene;
import com.jalsavel.skyatdawnlw.common.scene.SceneFactory;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.shader.AuroraShader;
import com.jalsavel.skyatdawnlw.common.shader.BackgroundShader;
import com.jalsavel.skyatdawnlw.common.shader.SpriteShader;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyManager;

public class WallpaperRenderer {

  /**
   * One preloader is shared by all renderers through this static field; once disposed, its draw
   * does nothing.
   */
  private static PreloaderView preloader = new PreloaderView();

  public final int width;
  public final int height;
  private final Context context;
  private final SkyWallpaperListener wallpaperListener;
  private final AssetManager assetManager;
  private final SkySettings config;
  private final Wallpaper wallpaper;
  private final RenderListener listener;

  private final SpriteBatch batch;
  private final SpriteBatch spriteShaderBatch;
  private final SpriteBatch backgroundShaderBatch;

  private final Batch auroraBatch;
  private final PolygonSpriteBatch polygonBatch;

  private final RenderState renderState;

  private final SceneManager sceneManager;
  private final SkyManager skyManager;
  private final BirdSoundPlayer birdSoundPlayer;
  private final Scene foregroundLayer;

  private boolean disposed;

  private ScreenClearer clearer;

  private volatile boolean preview;

  /**
   * render moves through these states at most one step per call: EMPTY goes to one of the next
   * three depending on the listener's load state, and loading ends at READY.
   */
  private enum LoadState {
    EMPTY, SHOULD_START_LOADING_ASYNC, STARTED_LOADING_ASYNC, SHOULD_START_LOADING_SYNC, READY,
  }

  private LoadState state;
  /**
   * Holds the highest progress shown so far, so the preloader never moves backwards.
   */
  private float maxProgress;
  private float offset;
  public final ScreenScale layout;

  private static SpriteBatch createSpriteShaderBatch() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(new SpriteShader());
    return b;
  }

  private static SpriteBatch createBackgroundShaderBatch() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(new BackgroundShader());
    return b;
  }

  private Batch createAuroraBatch() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(AuroraShader.create(context));
    return b;
  }

  /**
   * Eases toward a target like ScreenClearer's animator, but with an adjustable speed and a
   * recorded per-step velocity.
   */
  private class Smoother {
    private volatile float target;

    private volatile float current;
    private volatile boolean increasing;
    private volatile boolean settled = true;
    private volatile float velocity;

    private float speed = 0.1f;

    public void setSpeed(float speed) {
      this.speed = speed;
    }

    public void step() {
      float realCur = current;
      float diff = target - realCur;
      float newCurrent = realCur + diff * speed;
      if (Math.abs(diff) < 0.001f || (increasing && target < realCur)
          || (!increasing && target > realCur)) {
        newCurrent = target;
        settled = true;
      }
      // Velocity is old minus new, so it is negative while the value rises; for example, 0.2
      // heading to 0.6 at speed 0.1 becomes 0.24, with velocity -0.04.
      velocity = current - newCurrent;
      current = newCurrent;
    }

    public void setTarget(float target, boolean force) {
      boolean changed = target != this.target;
      this.target = target;
      if (!force && settled) {
        current = target;
        settled = !changed;
      } else {
        settled = false;
      }
      increasing = target >= current;
    }
  }

  private final Smoother smoother = new Smoother();

  public WallpaperRenderer(SkyWallpaperListener wallpaperListener, Context context,
      AssetManager assetManager, SkySettings config, Wallpaper wallpaper, boolean preview,
      int width, int height, float initialOffset, SceneFactory sceneFactory,
      RenderListener listener, Empty empty, boolean highDetail) {
    this.state = LoadState.EMPTY;
    this.disposed = false;

    this.wallpaperListener = wallpaperListener;
    this.context = context;
    this.assetManager = assetManager;
    this.width = width;
    this.height = height;

    this.config = config;
    this.wallpaper = wallpaper;
    this.batch = new SpriteBatch();
    this.polygonBatch = new PolygonSpriteBatch();
    this.listener = listener;
    this.spriteShaderBatch = createSpriteShaderBatch();
    this.backgroundShaderBatch = createBackgroundShaderBatch();
    this.auroraBatch = createAuroraBatch();

    this.layout = new ScreenScale(context, width, height);
    // spriteShaderBatch becomes RenderState's batch B, and backgroundShaderBatch becomes batch C.
    this.renderState = new RenderState(wallpaper, spriteShaderBatch, backgroundShaderBatch, auroraBatch, polygonBatch);
    this.renderState.firstFrame = true;
    this.renderState.width = width;
    this.renderState.height = height;
    // scale is later computed from width minus startScale, so these come from the screen layout
    // before any frame.
    this.renderState.startScale = layout.clampedWidth;
    this.renderState.endScale = layout.baseHeight;

    this.preview = preview;
    this.renderState.preview = preview;

    // The sky, scene and foreground all share the plain batch and this RenderState, which ties
    // them to the single begin/end pass in renderReady.
    this.sceneManager = new SceneManager(layout, assetManager, config, context, batch,
        renderState, empty, highDetail);
    this.skyManager = new SkyManager(layout, assetManager, config, context, batch, renderState,
        listener, highDetail);
    this.birdSoundPlayer = new BirdSoundPlayer(config, renderState.transition);
    this.foregroundLayer = sceneFactory
        .createScene(context, layout, config, assetManager, batch, renderState, preview, highDetail);
    this.clearer = new ScreenClearer();
    // Preview mode eases toward the initial offset. Otherwise the value jumps there while the
    // smoother is settled.
    setOffset(initialOffset, preview);
  }

  private boolean updateLoading() {
    // Short-circuit: update() is not called once the listener is LOADED. Marking it LOADED lets a
    // later renderer with the same listener skip loading through the EMPTY branch of render.
    if (wallpaperListener.getState() == SkyWallpaperListener.LoadState.LOADED || assetManager.update()) {
      wallpaperListener.setState(SkyWallpaperListener.LoadState.LOADED);
      preloader.dispose();
      return true;
    }

    float curProgress = assetManager.getProgress();
    // Floors progress at 10%; for example, a real progress of 0.04 is shown as 10%.
    if (curProgress < 0.1) {
      curProgress = 0.1f;
    }
    if (curProgress > maxProgress) {
      maxProgress = curProgress;
      preloader.setProgress(curProgress);
    }
    return false;
  }

  private void startLoadingAsync() {
    // Sounds are queued for loading only when assets have not been loaded already.
    if (wallpaperListener.getState() != SkyWallpaperListener.LoadState.LOADED) {
      birdSoundPlayer.onPreload(assetManager);
    }
  }

  private void finishLoadingSync() {
    birdSoundPlayer.loadSounds(assetManager);
  }

  private void renderReady() {
    Graphics graphics = Gdx.graphics;

    final SpriteBatch batch = this.batch;
    final RenderState state = this.renderState;

    final SkySettings config = this.config;
    // The camera speed level is also the smoother's per-step fraction; at 0 the smoother stays put
    // and the parallax fraction is fixed at 0.5.
    final float v = config.cameraSpeed.level;
    float delta = graphics.getDeltaTime();
    // Caps the step at one second so layers do not jump after a long gap between frames.
    if (delta > 1) {
      delta = 1;
    }

    clearer.draw();

    state.frameTime = SystemClock.elapsedRealtime();
    state.lowPower = config.batteryMonitor.isLowPower();

    final Smoother smoother = this.smoother;
    smoother.setSpeed(v);
    smoother.step();

    if (config.parallaxEnabled) {
      state.fraction = v > 0 ? smoother.current : 0.5f;
    } else {
      state.fraction = config.parallaxOffPosition.fraction;
    }
    // Example: width 1080, startScale 720 and fraction 0.5 give a scale of 180.
    state.scale = (state.width - state.startScale) * state.fraction;
    state.velocity = smoother.velocity;

    // Layers draw in this order, each over the last: sky, hills, foreground.
    batch.begin();
    skyManager.render(batch, state, delta);
    sceneManager.render(batch, state, delta);
    foregroundLayer.render(batch, state, delta);
    batch.end();
    // The sound player reads the state only after all layers have drawn.
    birdSoundPlayer.update(state);

    // These one-frame flags are cleared after every layer has seen them, so forceRedraw and
    // refreshRequested last for one ready frame.
    state.firstFrame = false;
    state.forceRedraw = false;
    state.refreshRequested = false;
  }

  /**
   * Clears to plain black, used while the scene cannot be drawn yet.
   */
  private void clearScreen() {
    int w = Gdx.graphics.getWidth(),
        h = Gdx.graphics.getHeight();

    GL20 gl = Gdx.gl20;
    gl.glViewport(0, 0, w, h);
    gl.glClearColor(0, 0, 0, 1);
    gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
  }

  private void drawPreloader() {
    SpriteBatch batch = this.batch;
    batch.begin();
    preloader.draw(batch);
    batch.end();
  }

  /**
   * The disposed flag makes a second call do nothing. Release order is layers, then batches, then
   * the shaders set on them, then the sound player and the shared preloader.
   */
  public void dispose() {
    if (!disposed) {
      disposed = true;
      this.skyManager.dispose();
      this.sceneManager.dispose();
      this.foregroundLayer.dispose();
      this.batch.dispose();
      this.spriteShaderBatch.dispose();
      this.backgroundShaderBatch.dispose();
      this.auroraBatch.dispose();
      this.polygonBatch.dispose();
      // A batch disposes only its own default shader, not one set on it.
      this.spriteShaderBatch.getShader().dispose();
      this.backgroundShaderBatch.getShader().dispose();
      this.auroraBatch.getShader().dispose();
      this.birdSoundPlayer.release();
      preloader.dispose();
    }
  }

  public void onPause() {
  }

  /**
   * Touch input is ignored until the state is READY and after dispose.
   */
  public void touchDown(float x, float y, int pointer, int button) {
    if (!disposed && state == LoadState.READY) {
      // Hills and foreground name a press touchUp, a drag touchDown and a release touchDragged.
      sceneManager.onTouchUp(x, y, pointer, button);
      skyManager.onTouchDown(x, y, pointer, button);
      foregroundLayer.touchUp(x, y, pointer, button);
    }
  }

  public void touchUp(float x, float y, int pointer, int button) {
    if (!disposed && state == LoadState.READY) {
      sceneManager.onTouchDragged(x, y, pointer, button);
      skyManager.onTouchUp(x, y, pointer, button);
      foregroundLayer.touchDragged(x, y, pointer, button);
    }
  }

  /**
   * `animate` is passed as force. True eases toward the value. False jumps there when the
   * smoother is settled.
   */
  public void setOffset(float offset, boolean animate) {
    this.offset = offset;
    this.smoother.setTarget(offset, animate);
  }

  /**
   * Entering preview eases the camera to the centre at 0.5; leaving preview keeps the current
   * offset.
   */
  public void setPreview(boolean isPreview) {
    this.preview = isPreview;
    this.renderState.preview = isPreview;
    if (isPreview) {
      setOffset(0.5f, true);
    }
  }

  public void pauseAll() {
    this.skyManager.onPause();
    this.sceneManager.onPause();
    this.foregroundLayer.pause();
  }

  public void touchDragged(float x, float y, int pointer) {
    if (!disposed && state == LoadState.READY) {
      sceneManager.onTouchDown(x, y, pointer);
      skyManager.onDrag(x, y, pointer);
      foregroundLayer.touchDown(x, y, pointer);
    }
  }

  /**
   * Each call draws one frame and may advance the load state by one step.
   */
  public void render() {
    if (!disposed) {
      switch (state) {
      case READY:
        renderReady();
        break;

      case EMPTY:
        // The listener's state shows how far loading already got: LOADED skips to the sync finish,
        // LOADING waits on the running load, and EMPTY starts a new load.
        switch (wallpaperListener.getState()) {
        case LOADED:
          state = LoadState.SHOULD_START_LOADING_SYNC;
          clearScreen();
          break;
        case LOADING:
          state = LoadState.STARTED_LOADING_ASYNC;
          clearScreen();
          break;
        case EMPTY:
          state = LoadState.SHOULD_START_LOADING_ASYNC;
          // Any nonnegative progress makes the preloader visible.
          preloader.setProgress(0.01f);
          clearScreen();
          drawPreloader();
          break;
        }
        break;

      case SHOULD_START_LOADING_ASYNC:
        startLoadingAsync();
        state = LoadState.STARTED_LOADING_ASYNC;
        clearScreen();
        drawPreloader();
        break;

      // Once the hills are loaded, the scene is drawn with the preloader on top while
      // the remaining assets load.
      case STARTED_LOADING_ASYNC:
        // When loading completes, this frame draws nothing new, and the sync finish runs on the
        // next call.
        if (updateLoading()) {
          state = LoadState.SHOULD_START_LOADING_SYNC;
        } else if (sceneManager.isLoaded()) {
          renderReady();
          drawPreloader();
        } else {
          clearScreen();
          drawPreloader();
        }
        break;

      case SHOULD_START_LOADING_SYNC:
        // In this step, sounds are loaded, the renderer becomes READY, and the listener is told.
        // The frame draws only the preloader, and the scene appears from the next call.
        finishLoadingSync();
        state = LoadState.READY;
        listener.onReady();
        drawPreloader();
        break;
      }
    }
  }

  public void resumeAll() {
    if (!disposed) {
      this.sceneManager.onResume();
      this.foregroundLayer.resume();
    }
  }

  /**
   * Only sets refreshRequested. The next renderReady() clears it.
   */
  public void requestRefresh() {
    // After dispose, the request is dropped.
    if (!disposed) {
      this.renderState.refreshRequested = true;
    }
  }

}
