package com.jalsavel.skyatdawnlw.common;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.jalsavel.skyatdawnlw.common.text.layout.AnimatedText;
import com.jalsavel.skyatdawnlw.common.text.layout.FadingText;
import com.jalsavel.skyatdawnlw.common.text.layout.StaticText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs a live wallpaper here as Android and libGDX would, for tests and the start command (WallpaperStart).
 * <p>
 * Robolectric creates WallpaperApp and the wallpaper service; the service's own onCreateApplication builds
 * the listener and hands it to {@code initialize(listener, config)}, where it is taken. The listener then
 * runs on libGDX's headless backend, with {@link #glStandIn()} in place of the GPU (there is no GL here),
 * Android assets (read from the aapt package) as Gdx.files, and a stand-in Gdx.input that keeps the input
 * processor and records nothing else (tests may replace it, e.g. with a Mockito spy, before touching).
 * <p>
 * In stepped mode (tests) the GL thread does nothing until asked: {@link #frames(int)} renders frames, each
 * {@link #frameDelta(float)} long for Gdx.graphics.getDeltaTime() (1/30 s unless set),
 * {@link #onGl(Callable)} runs code there; the test thread stays the Android main thread, and its looper is
 * idled after each step. Preferences ({@link #prefs()}) are written on the test thread between steps, as
 * the settings screen would. In free mode (the start command) frames run on their own.
 */
public final class WallpaperHarness {
  /** The preferences file the settings screens write and the wallpaper reads. */
  public static final String PREFS = "skyatdawn_settings";

  /**
   * Work handed from the test thread to the GL thread; the Driver takes the tasks in the order
   * they were added.
   */
  private final BlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<>();
  /**
   * True for tests, where the GL loop blocks for one task per turn; false for the start command,
   * where the loop drains the queue and renders on each turn.
   */
  private final boolean stepped;
  private final int width;
  private final int height;
  public final Context context;
  public final AndroidLiveWallpaperService service;
  public final SkyWallpaperListener listener;
  public final AndroidApplicationConfiguration config;
  /**
   * Set by launch(); stop() needs it to end the loop.
   */
  private HeadlessApplication app;
  /**
   * Whatever the wallpaper last passed to Gdx.input.setInputProcessor; null until then.
   */
  private InputProcessor inputProcessor;
  /**
   * Volatile because stop() sets it on the test thread while Driver.render reads it on the GL
   * thread.
   */
  private volatile boolean stopped;

  private WallpaperHarness(Class<? extends AndroidLiveWallpaperService> serviceClass, int width, int height,
      boolean stepped, Map<String, ?> preferences) throws Exception {
    this.width = width;
    this.height = height;
    this.stepped = stepped;
    context = RuntimeEnvironment.getApplication();
    // Written before the service exists, so the service's first read of the settings already sees
    // these values.
    if (preferences != null) {
      write(preferences);
    }
    AndroidLiveWallpaperService created = Robolectric.buildService(serviceClass).create().get();
    // A spy, so that initialize can be stubbed while onCreateApplication keeps its own code.
    AndroidLiveWallpaperService spied = spy(created);
    // A lambda cannot assign to locals, so the two captured arguments pass through this array.
    final Object[] taken = new Object[2];
    // The stub records the listener and configuration instead of starting the Android backend.
    doAnswer(call -> {
      taken[0] = call.getArgument(0);
      taken[1] = call.getArgument(1);
      return null;
    }).when(spied).initialize(any(ApplicationListener.class), any(AndroidApplicationConfiguration.class));
    spied.onCreateApplication();
    service = spied;
    // Both stay null if onCreateApplication never calls initialize; a listener of another type
    // fails here with ClassCastException.
    listener = (SkyWallpaperListener) taken[0];
    config = (AndroidApplicationConfiguration) taken[1];
  }

  /** Starts the service's wallpaper in stepped mode at the given size, after create() and resize(). */
  public static WallpaperHarness start(Class<? extends AndroidLiveWallpaperService> serviceClass,
      int width, int height, Map<String, ?> preferences) throws Exception {
    WallpaperHarness harness = new WallpaperHarness(serviceClass, width, height, true, preferences);
    harness.launch();
    return harness;
  }

  /** Starts the sky wallpaper ({@link WallpaperService}) at a phone-like size. */
  public static WallpaperHarness start(Map<String, ?> preferences) throws Exception {
    return start(WallpaperService.class, 720, 1280, preferences);
  }

  /** Starts in free-running mode (frames run on their own), for the start command. */
  public static WallpaperHarness run(Class<? extends AndroidLiveWallpaperService> serviceClass,
      int width, int height, Map<String, ?> preferences) throws Exception {
    WallpaperHarness harness = new WallpaperHarness(serviceClass, width, height, false, preferences);
    harness.launch();
    return harness;
  }

  private void launch() throws Exception {
    HeadlessApplicationConfiguration headless = new HeadlessApplicationConfiguration();
    // Stepped mode sets no rate on the loop, since each turn already blocks on the task queue;
    // free mode asks for 60 updates a second.
    headless.updatesPerSecond = stepped ? 0 : 60;
    // Runs inside Driver.create on the GL thread, so these replace the globals the headless
    // backend has installed; frameDelta must come after Gdx.graphics is set because it writes a
    // field of that object.
    FutureTask<Void> created = new FutureTask<>(() -> {
      Gdx.gl = Gdx.gl20 = glStandIn();
      Gdx.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, false);
      Gdx.graphics = new SizedGraphics(width, height);
      frameDelta(1 / 30f);
      Gdx.input = inputStandIn();
      listener.create();
      listener.resize(width, height);
      return null;
    });
    // Queued before the application exists, so Driver.create, which blocks for the first task,
    // finds it there.
    tasks.add(created);
    app = new HeadlessApplication(new Driver(), headless);
    // Waits up to a minute; a failure in create or resize surfaces here as an ExecutionException,
    // and a hang as a TimeoutException.
    created.get(60, TimeUnit.SECONDS);
    idleMain();
  }

  /** Renders n frames on the GL thread (stepped mode), then idles the main looper. */
  public void frames(int n) {
    for (int i = 0; i < n; i++) {
      // One task per frame: in stepped mode Driver.render runs nothing else on that turn, so
      // listener.render runs exactly once per iteration.
      onGl(() -> {
        listener.render();
        return null;
      });
    }
  }

  /** Sets what Gdx.graphics.getDeltaTime() answers for the following stepped frames (1/30 s at start). */
  public void frameDelta(float seconds) {
    // MockGraphics keeps this field until updateTime runs, and only the free-running Driver calls
    // updateTime, so in stepped mode the value holds for every later frame.
    setField(Gdx.graphics, "deltaTime", seconds);
  }

  /** Renders frames until the condition holds (checked on the GL thread); fails after maxFrames. */
  public void framesUntil(BooleanSupplier condition, int maxFrames) {
    // The condition is checked before each frame, so no frame is rendered when it already holds.
    for (int i = 0; i < maxFrames; i++) {
      if (onGl(condition::getAsBoolean)) {
        return;
      }
      frames(1);
    }
    throw new AssertionError("condition not reached in " + maxFrames + " frames");
  }

  /** Runs the code on the GL thread and returns its result. */
  public <T> T onGl(Callable<T> code) {
    FutureTask<T> task = new FutureTask<>(code);
    tasks.add(task);
    if (!stepped) {
      Gdx.app.postRunnable(() -> { });
    }
    try {
      // Blocks the caller for up to 60 seconds; main-looper work posted by the GL code runs only
      // after the result is in.
      T result = task.get(60, TimeUnit.SECONDS);
      idleMain();
      return result;
    } catch (Exception e) {
      // Unwraps the ExecutionException so that the test sees the GL thread's own error; a timeout
      // has no cause and is wrapped as it is.
      throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
    }
  }

  /**
   * Lets statement lambdas, which return nothing, go through the Callable path.
   */
  public void onGl(Runnable code) {
    onGl(() -> {
      code.run();
      return null;
    });
  }

  public void touchDown(int x, int y) {
    // Pointer 0 and button 0, delivered on the GL thread; with no processor registered, the call
    // fails with a NullPointerException wrapped as onGl does.
    onGl(() -> inputProcessor.touchDown(x, y, 0, 0));
  }

  public void touchDragged(int x, int y) {
    onGl(() -> inputProcessor.touchDragged(x, y, 0));
  }

  public void touchUp(int x, int y) {
    onGl(() -> inputProcessor.touchUp(x, y, 0, 0));
  }

  /** A tap: press and release in place. */
  public void tap(int x, int y) {
    touchDown(x, y);
    touchUp(x, y);
  }

  /** The input processor the wallpaper registered with Gdx.input, or null. */
  public InputProcessor inputProcessor() {
    return inputProcessor;
  }

  public SharedPreferences prefs() {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Writes values (String, Boolean, Integer, Long, Float) as the settings screen would, on the main thread. */
  public void write(Map<String, ?> values) {
    SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
    for (Map.Entry<String, ?> entry : values.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Boolean) {
        editor.putBoolean(entry.getKey(), (Boolean) value);
      } else if (value instanceof Integer) {
        editor.putInt(entry.getKey(), (Integer) value);
      } else if (value instanceof Long) {
        editor.putLong(entry.getKey(), (Long) value);
      } else if (value instanceof Float) {
        editor.putFloat(entry.getKey(), (Float) value);
      } else {
        // Any other value, such as an enum, is stored as its string form; a null value becomes the
        // string "null".
        editor.putString(entry.getKey(), String.valueOf(value));
      }
    }
    // commit writes synchronously, and idling the main looper afterwards lets preference-change
    // listeners run before the next step.
    editor.commit();
    idleMain();
  }

  /** Destroys the wallpaper on the GL thread and ends the headless application. */
  public void stop() {
    // Destroy runs while the loop still takes tasks, so it completes before the loop is told to
    // stop.
    onGl(listener::destroy);
    stopped = true;
    app.exit();
    // An empty task wakes a Driver.render that is blocked on take, so it returns and the loop can
    // see the exit.
    tasks.add(new FutureTask<>(() -> null));
  }

  /**
   * The value of the named field of the object, looked up in its class and superclasses; an
   * IllegalStateException if there is none.
   */
  public static Object field(Object owner, String name) {
    try {
      return declared(owner, name).get(owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Sets the named field of the object, looked up as {@link #field} does. */
  public static void setField(Object owner, String name, Object value) {
    try {
      declared(owner, name).set(owner, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Field declared(Object owner, String name) throws NoSuchFieldException {
    // Searches from the runtime class upward; the first match wins, so a subclass field hides a
    // superclass field of the same name.
    for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException ignored) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  /** The text a clock face's text element (the field of that name) shows now. */
  public static String shown(Object face, String name) {
    Object text = field(face, name);
    // A FadingText answers directly, and an AnimatedText keeps its string in its text field.
    if (text instanceof FadingText) {
      return ((FadingText) text).getText();
    }
    if (text instanceof AnimatedText) {
      return (String) field(text, "text");
    }
    StringBuilder joined = new StringBuilder();
    // Otherwise the element holds an array of FadingText pieces (chars for a StaticText, lines for
    // anything else), joined with no separator.
    for (Object part : (Object[]) field(text, text instanceof StaticText ? "chars" : "lines")) {
      joined.append(((FadingText) part).getText());
    }
    return joined.toString();
  }

  private void idleMain() {
    // Only the main thread idles its looper; calls from other threads skip this step.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private Input inputStandIn() {
    Input input = mock(Input.class);
    // Keeps the processor the wallpaper registers so that the touch methods and inputProcessor()
    // can reach it; every other Input method gives Mockito's default answers.
    doAnswer(call -> inputProcessor = call.getArgument(0)).when(input).setInputProcessor(any());
    doAnswer(call -> inputProcessor).when(input).getInputProcessor();
    return input;
  }

  /** Runs queued tasks on the GL thread: one per loop turn, waiting for one in stepped mode. */
  private final class Driver implements ApplicationListener {
    @Override
    public void create() {
      // Blocks for the startup task that launch() queued.
      runTask(true);
    }

    @Override
    public void render() {
      // After stop() the loop does nothing more, even if tasks remain.
      if (stopped) {
        return;
      }
      if (stepped) {
        runTask(true);
      } else {
        FutureTask<?> task;
        // Free mode runs every waiting task, then advances the graphics clock and renders one
        // frame of its own.
        while ((task = tasks.poll()) != null) {
          task.run();
        }
        ((MockGraphics) Gdx.graphics).updateTime();
        listener.render();
      }
    }

    private void runTask(boolean wait) {
      try {
        FutureTask<?> task = wait ? tasks.take() : tasks.poll();
        if (task != null) {
          task.run();
        }
      } catch (InterruptedException ignored) {
        // Restores the interrupt flag so the loop's thread can still see it.
        Thread.currentThread().interrupt();
      }
    }

    /**
     * Left empty because the startup task already calls listener.resize with the harness's size.
     */
    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
      listener.pause();
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
      listener.dispose();
    }
  }

  /** Headless graphics that report the wallpaper's size. */
  private static final class SizedGraphics extends MockGraphics {
    private final int width;
    private final int height;

    SizedGraphics(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public int getWidth() {
      return width;
    }

    @Override
    public int getHeight() {
      return height;
    }

    @Override
    public int getBackBufferWidth() {
      return width;
    }

    @Override
    public int getBackBufferHeight() {
      return height;
    }
  }

  private static int nextHandle = 1;

  /**
   * GL stand-in: the renderer this machine lacks. Draw calls do nothing; it hands out non-zero handles,
   * reports every shader compiled and every program linked (with no active attributes or uniforms, and a
   * location for each uniform asked for), complete framebuffers, a version string and 4096 for integer
   * queries; anything else answers zero.
   */
  public static GL20 glStandIn() {
    return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
        (proxy, method, args) -> {
          String name = method.getName();
          switch (name) {
            case "glCreateShader": case "glCreateProgram": case "glGenTexture": case "glGenBuffer":
            case "glGenFramebuffer": case "glGenRenderbuffer": case "glGetUniformLocation":
              // Every handle, uniform locations included, is fresh, so no two calls return the
              // same value.
              return nextHandle++;
            case "glGetString": case "glGetShaderInfoLog": case "glGetProgramInfoLog":
              return name.equals("glGetString") ? "OpenGL ES 2.0 stand-in" : "";
            case "glCheckFramebufferStatus":
              return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetShaderiv": case "glGetProgramiv":
              // Writes at the buffer's current position without moving it: 0 for the active
              // attribute and uniform counts and 1 for every other query, so compile and link
              // status read as success.
              int pname = (Integer) args[1];
              ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(),
                  pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
              return null;
            case "glGetIntegerv":
              ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
              return null;
            case "glGenTextures": case "glGenBuffers": case "glGenFramebuffers": case "glGenRenderbuffers":
              IntBuffer ids = (IntBuffer) args[1];
              // Fills args[0] ids by absolute index from the current position onward, leaving the
              // position unchanged.
              for (int i = 0; i < (Integer) args[0]; i++) {
                ids.put(ids.position() + i, nextHandle++);
              }
              return null;
            default:
              // Falls back by return type: false, 0 and 0f for those primitives, and null for void
              // and object returns.
              Class<?> type = method.getReturnType();
              if (type == boolean.class) {
                return false;
              }
              if (type == int.class) {
                return 0;
              }
              if (type == float.class) {
                return 0f;
              }
              return null;
          }
        });
  }
}
