/*
 * Chooses which hill scene to show and hands scene changes to a TransitionManager, which loads and
 * draws them. The choice comes from the settings, or from the daily random selection. render
 * re-evaluates it on a timer, on a refresh request or when the setting changes. A new scene object
 * is built only when the chosen HillScene differs from the last one. Touch, pause and resume calls
 * go to the current scene if there is one.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.Empty;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.pines.PineLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.trees.TreeLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.windmills.WindmillLayerFactory;
import com.jalsavel.skyatdawnlw.common.render.layer.windmillmix.WindmillMixLayerFactory;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.daily.DailyHillSelection;
import com.jalsavel.skyatdawnlw.common.settings.daily.HillScene;
import com.jalsavel.skyatdawnlw.common.settings.option.SceneSelection;

/**
 * Scene manager.
 */
public class SceneManager {

  private final ScreenScale screenScale;
  private final Empty empty;
  private final SkySettings settings;
  private final Context context;
  private final DailyHillSelection hillSelection;
  private final TransitionManager transitionManager;
  private boolean highDetail;
  private long lastUpdate;
  /**
   * Last scene handed to the transition manager; null until the first updateScene.
   */
  private volatile HillScene lastHillScene;
  /**
   * Setting value seen at the last check in render; starting null makes the first render
   * re-evaluate unless the setting is itself null.
   */
  private volatile SceneSelection lastSelection;

  private AssetLayer currentLayer = null;

  public SceneManager(ScreenScale screenScale, AssetManager assetManager, SkySettings settings,
                      Context context, SpriteBatch spriteBatch, RenderState parentState,
                      Empty empty, boolean highDetail) {
    this.screenScale = screenScale;
    this.settings = settings;
    this.context = context;
    this.empty = empty;
    this.highDetail = highDetail;

    this.hillSelection = new DailyHillSelection(context, settings.getPreferencesName());
    this.transitionManager =
        new TransitionManager(assetManager, screenScale, spriteBatch, parentState);
    // Called here so a scene is chosen and its transition started before the first render.
    updateScene();
  }

  private void updateScene() {
    final SceneSelection settingsValue = this.settings.hillScene;
    final HillScene currentHillScene;
    // DAILY_RANDOM delegates to hillSelection; every other selection must carry a fixed scene or
    // an IllegalStateException is thrown.
    if (settingsValue == SceneSelection.DAILY_RANDOM) {
      currentHillScene = hillSelection.getCurrent();
    } else {
      currentHillScene = settingsValue.scene;
      if (currentHillScene == null) {
        throw new IllegalStateException(
            "Selected hill scene is not supposed to be null for type: " + settingsValue);
      }
    }

    AssetLayer oldLayer;
    // If the scene is unchanged nothing happens: the current layer keeps running and no transition
    // starts.
    if (lastHillScene == null || lastHillScene != currentHillScene) {
      oldLayer = this.currentLayer;
      switch (currentHillScene) {
        case SCENE_1:
          this.currentLayer =
              new TreeLayerFactory(this.context, this.settings, this.screenScale, empty, highDetail);
          break;
        case SCENE_2:
          this.currentLayer =
              new PineLayerFactory(this.context, this.settings, this.screenScale, empty, highDetail);
          break;
        case SCENE_3:
          this.currentLayer = new WindmillMixLayerFactory(this.context, this.settings,
              this.screenScale, empty, highDetail);
          break;
        case SCENE_4:
          this.currentLayer =
              new WindmillLayerFactory(this.context, this.settings, this.screenScale, empty, highDetail);
          break;
        // Any HillScene other than the first four maps to the forest scene.
        default:
          this.currentLayer =
              new ForestLayerFactory(this.context, this.settings, this.screenScale, empty, highDetail);
          break;
      }
      // The outgoing layer, which is null on the first call, is passed along with the new one;
      // lastHillScene is recorded only after the transition has started.
      transitionManager.start(oldLayer, this.currentLayer);
      lastHillScene = currentHillScene;
    }
  }

  public void onTouchDown(float screenX, float screenY, int pointer) {
    // The field is read once so the null check and the call use the same object even if dispose
    // clears the field in between.
    AssetLayer currentScene = this.currentLayer;
    if (currentScene != null) {
      currentScene.onTouchDown(screenX, screenY, pointer);
    }
  }

  public void onTouchUp(float screenX, float screenY, int pointer, int button) {
    AssetLayer currentScene = this.currentLayer;
    if (currentScene != null) {
      currentScene.onTouchUp(screenX, screenY, pointer, button);
    }
  }

  public void render(SpriteBatch spriteBatch, RenderState parentState, float dt) {
    long now = parentState.frameTime;
    long timeSinceLast = now - lastUpdate;
    boolean skipped = parentState.refreshRequested;
    boolean settingsChanged = settings.hillScene != lastSelection;
    // Re-evaluates when 120000 frameTime units have passed since the last check, when frameTime
    // went backwards, when a refresh was requested, or when the setting changed. With lastUpdate
    // at 0 and a frameTime of 150000, the first frame re-evaluates and stores 150000, and the next
    // timed check comes at 270000.
    if (timeSinceLast >= 120000 || timeSinceLast < 0 || skipped || settingsChanged) {
      lastUpdate = now;
      lastSelection = settings.hillScene;
      updateScene();
    }
    // Drawing always goes through the transition manager, which was given the old and new layers
    // in start.
    transitionManager.render(spriteBatch, parentState, dt);
  }

  public boolean isLoaded() {
    // Counts as loaded only in the two ALL_LOADED states; every other transition state returns
    // false.
    switch (transitionManager.getState()) {
      case ALL_LOADED_AND_FADED_IN:
      case ALL_LOADED:
        return true;
      default:
        return false;
    }
  }

  public void dispose() {
    // Stops the transition manager and drops the scene reference, so the touch and lifecycle
    // forwards become no-ops.
    this.transitionManager.stop();
    this.currentLayer = null;
  }

  public void onTouchDragged(float screenX, float screenY, int pointer,
                             int button) {
    AssetLayer currentScene = this.currentLayer;
    if (currentScene != null) {
      currentScene.onTouchDragged(screenX, screenY, pointer, button);
    }
  }

  public void onResume() {
    AssetLayer currentScene = this.currentLayer;
    if (currentScene != null) {
      currentScene.onShow();
    }
  }

  public void onPause() {
    AssetLayer currentScene = this.currentLayer;
    if (currentScene != null) {
      currentScene.onPause();
    }
  }
}
