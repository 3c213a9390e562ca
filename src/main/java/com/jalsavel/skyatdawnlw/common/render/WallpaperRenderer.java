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
   * One preloader is shared by every renderer. After any of them disposes it, draw() does nothing
   * for all of them.
   */
  private static PreloaderView preloader = new PreloaderView();

  public final int width;
  public final int height;
  private final Context context;
  private final SkyWallpaperListener assetLoader;
  private final AssetManager assetManager;
  private final SkySettings config;
  private final Wallpaper scene;
  private final RenderListener listener;

  private final SpriteBatch batch;
  private final SpriteBatch shaderBatchA;
  private final SpriteBatch shaderBatchB;

  private final Batch shaderBatchC;
  private final PolygonSpriteBatch camera;

  private final RenderState renderState;

  private final SceneManager backgroundLayer;
  private final SkyManager particleLayer;
  private final BirdSoundPlayer touchHandler;
  private final Scene foregroundLayer;

  private boolean disposed;

  private ScreenClearer clearer;

  private volatile boolean preview;

  /**
   * Advances at most one step per render() call. The path is EMPTY, then
   * SHOULD_START_LOADING_ASYNC when nothing is loaded yet, then STARTED_LOADING_ASYNC,
   * SHOULD_START_LOADING_SYNC and READY.
   */
  private enum LoadState {
    EMPTY, SHOULD_START_LOADING_ASYNC, STARTED_LOADING_ASYNC, SHOULD_START_LOADING_SYNC, READY,
  }

  private LoadState state;
  private float maxProgress;
  private float progress;
  public final ScreenScale layout;

  private static SpriteBatch createShaderBatch() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(new SpriteShader());
    return b;
  }

  private static SpriteBatch createBatchB() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(new BackgroundShader());
    return b;
  }

  private Batch createBatchC() {
    SpriteBatch b = new SpriteBatch();
    b.setShader(AuroraShader.create(context));
    return b;
  }

  /**
   * Eases current toward target by `speed` of the remaining gap per step. velocity is the old
   * value minus the new one, so it is positive while current decreases.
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
      // For example, speed 0.1, current 0 and target 1 give 0.1, then 0.19, then 0.271.
      float newCurrent = realCur + diff * speed;
      // Snaps to the target once within 0.001, or once current has passed the target in the
      // recorded direction.
      if (Math.abs(diff) < 0.001f || (increasing && target < realCur)
          || (!increasing && target > realCur)) {
        newCurrent = target;
        settled = true;
      }
      velocity = current - newCurrent;
      current = newCurrent;
    }

    /**
     * Without force and while settled, current jumps straight to the target. settled turns false
     * only if the target changed, so the next step reports velocity 0. With force, the value eases
     * instead.
     */
    public void setTarget(float target, boolean force) {
      boolean changed = target != this.target;
      this.target = target;
      if (!force && settled) {
        current = target;
        settled = !changed;
      } else {
        settled = false;
      }
      // The direction is fixed here and used by the overshoot test in step().
      increasing = target >= current;
    }
  }

  private final Smoother smoother = new Smoother();

  public WallpaperRenderer(SkyWallpaperListener assetLoader, Context context,
      AssetManager assetManager, SkySettings config, Wallpaper wallpaper, boolean preview,
      int width, int height, float initialProgress, SceneFactory sceneFactory,
      RenderListener listener, Empty empty, boolean v2) {
    this.state = LoadState.EMPTY;
    this.disposed = false;

    this.assetLoader = assetLoader;
    this.context = context;
    this.assetManager = assetManager;
    this.width = width;
    this.height = height;

    this.config = config;
    this.scene = wallpaper;
    this.batch = new SpriteBatch();
    this.camera = new PolygonSpriteBatch();
    this.listener = listener;
    this.shaderBatchA = createShaderBatch();
    this.shaderBatchB = createBatchB();
    this.shaderBatchC = createBatchC();

    this.layout = new ScreenScale(context, width, height);
    this.renderState = new RenderState(wallpaper, shaderBatchA, shaderBatchB, shaderBatchC, camera);
    this.renderState.firstFrame = true;
    this.renderState.width = width;
    this.renderState.height = height;
    this.renderState.startScale = layout.clampedWidth;
    this.renderState.endScale = layout.baseHeight;

    this.preview = preview;
    this.renderState.preview = preview;

    this.backgroundLayer = new SceneManager(layout, assetManager, config, context, batch,
        renderState, empty, v2);
    this.particleLayer = new SkyManager(layout, assetManager, config, context, batch, renderState,
        listener, v2);
    this.touchHandler = new BirdSoundPlayer(config, renderState.transition);
    this.foregroundLayer = sceneFactory
        .createScene(context, layout, config, assetManager, batch, renderState, preview, v2);
    this.clearer = new ScreenClearer();
    // Preview mode eases toward the initial progress. Otherwise the value jumps there while the
    // smoother is settled.
    setProgress(initialProgress, preview);
  }

  private boolean updateLoading() {
    SkyWallpaperListener loader = assetLoader;
    AssetManager manager = assetManager;
    // An already loaded state skips manager.update(). When loading completes, the shared preloader
    // is disposed.
    if (loader.getState() == SkyWallpaperListener.LoadState.LOADED || manager.update()) {
      loader.setState(SkyWallpaperListener.LoadState.LOADED);
      preloader.dispose();
      return true;
    }

    float curProgress = manager.getProgress();
    // The shown progress never drops below 10% and never goes backwards. For example, a manager
    // value of 0.05 shows 10%.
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
    SkyWallpaperListener loader = assetLoader;
    AssetManager manager = assetManager;
    // Sound preloading is started only if the assets are not already loaded.
    if (loader.getState() != SkyWallpaperListener.LoadState.LOADED) {
      touchHandler.onPreload(manager);
    }
  }

  private void finishLoadingSync() {
    AssetManager manager = assetManager;
    touchHandler.loadSounds(manager);
  }

  private void renderReady() {
    Graphics graphics = Gdx.graphics;

    final SpriteBatch batch = this.batch;
    final RenderState state = this.renderState;

    final SkySettings config = this.config;
    final float v = config.cameraSpeed.level;
    float delta = graphics.getDeltaTime();
    // Caps the frame delta at 1 s, so a long stall does not make the layers jump.
    if (delta > 1) {
      delta = 1;
    }

    clearer.draw();

    state.frameTime = SystemClock.elapsedRealtime();
    state.ready = config.batteryMonitor.isLowPower();

    final Smoother smoother = this.smoother;
    // cameraSpeed is the easing factor. A value of 0 freezes current, and then fraction falls back
    // to 0.5.
    smoother.setSpeed(v);
    smoother.step();

    if (config.parallaxEnabled) {
      state.fraction = v > 0 ? smoother.current : 0.5f;
    } else {
      state.fraction = config.parallaxOffPosition.fraction;
    }
    // For example, width 1080, startScale 720 and fraction 0.5 give a scale of 180.
    state.scale = (state.width - state.startScale) * state.fraction;
    state.velocity = smoother.velocity;

    // Layers draw in this order, each over the last: particles, background, foreground.
    batch.begin();
    particleLayer.render(batch, state, delta);
    backgroundLayer.render(batch, state, delta);
    foregroundLayer.render(batch, state, delta);
    batch.end();
    touchHandler.update(state);

    // The per-frame flags are cleared only after a full frame has been drawn.
    state.firstFrame = false;
    state.forceRedraw = false;
    state.skipFrame = false;
  }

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
   * Guarded by the disposed flag, so repeated calls do nothing.
   */
  public void dispose() {
    if (!disposed) {
      disposed = true;
      this.particleLayer.dispose();
      this.backgroundLayer.dispose();
      this.foregroundLayer.dispose();
      this.batch.dispose();
      this.shaderBatchA.dispose();
      this.shaderBatchB.dispose();
      this.shaderBatchC.dispose();
      this.camera.dispose();
      // A batch disposes only its own default shader, not one set on it.
      this.shaderBatchA.getShader().dispose();
      this.shaderBatchB.getShader().dispose();
      this.shaderBatchC.getShader().dispose();
      this.touchHandler.release();
      preloader.dispose();
    }
  }

  public void onPause() {
  }

  /**
   * Touches are ignored until loading reaches READY, and after disposal.
   */
  public void touchDown(float x, float y, int pointer, int button) {
    if (!disposed && state == LoadState.READY) {
      // Hills and foreground name a press touchUp, a drag touchDown and a release touchDragged.
      backgroundLayer.onTouchUp(x, y, pointer, button);
      particleLayer.onTouchDown(x, y, pointer, button);
      foregroundLayer.touchUp(x, y, pointer, button);
    }
  }

  public void touchUp(float x, float y, int pointer, int button) {
    if (!disposed && state == LoadState.READY) {
      backgroundLayer.onTouchDragged(x, y, pointer, button);
      particleLayer.onTouchUp(x, y, pointer, button);
      foregroundLayer.touchDragged(x, y, pointer, button);
    }
  }

  /**
   * `immediate` is passed as force. True eases toward the value. False jumps there when the
   * smoother is settled.
   */
  public void setProgress(float progress, boolean immediate) {
    this.progress = progress;
    this.smoother.setTarget(progress, immediate);
  }

  public void setPreview(boolean isPreview) {
    this.preview = isPreview;
    this.renderState.preview = isPreview;
    if (isPreview) {
      // A preview is centred at 0.5 with easing.
      setProgress(0.5f, true);
    }
  }

  public void pauseAll() {
    this.particleLayer.onPause();
    this.backgroundLayer.onPause();
    this.foregroundLayer.pause();
  }

  public void touchDragged(float x, float y, int pointer) {
    if (!disposed && state == LoadState.READY) {
      backgroundLayer.onTouchDown(x, y, pointer);
      particleLayer.onDrag(x, y, pointer);
      foregroundLayer.touchDown(x, y, pointer);
    }
  }

  public void render() {
    if (!disposed) {
      switch (state) {
      case READY:
        renderReady();
        break;

      case EMPTY:
        switch (assetLoader.getState()) {
        case LOADED:
          state = LoadState.SHOULD_START_LOADING_SYNC;
          clearScreen();
          break;
        case LOADING:
          state = LoadState.STARTED_LOADING_ASYNC;
          clearScreen();
          break;
        // The first frame with nothing loaded shows the preloader at 1%.
        case EMPTY:
          state = LoadState.SHOULD_START_LOADING_ASYNC;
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

      // Once the background layer is loaded, the scene is drawn with the preloader on top while
      // the remaining assets load.
      case STARTED_LOADING_ASYNC:
        if (updateLoading()) {
          state = LoadState.SHOULD_START_LOADING_SYNC;
        } else if (backgroundLayer.isLoaded()) {
          renderReady();
          drawPreloader();
        } else {
          clearScreen();
          drawPreloader();
        }
        break;

      // Sync loading runs once, then the listener is told the renderer is ready.
      case SHOULD_START_LOADING_SYNC:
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
      this.backgroundLayer.onResume();
      this.foregroundLayer.resume();
    }
  }

  /**
   * Only sets skipFrame. The next renderReady() clears it.
   */
  public void requestExit() {
    if (!disposed) {
      this.renderState.skipFrame = true;
    }
  }

}
