package com.jalsavel.skyatdawnlw.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.jalsavel.skyatdawnlw.common.render.Empty;
import com.jalsavel.skyatdawnlw.common.render.RenderListener;
import com.jalsavel.skyatdawnlw.common.render.WallpaperRenderer;
import com.jalsavel.skyatdawnlw.common.render.layer.effect.SmsReceiver;
import com.jalsavel.skyatdawnlw.common.render.loading.GameAssetManager;
import com.jalsavel.skyatdawnlw.common.render.loading.NoOpCallback;
import com.jalsavel.skyatdawnlw.common.scene.SceneFactory;
import com.jalsavel.skyatdawnlw.common.settings.PreferenceHook;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SkyWallpaperListener
  extends InputAdapter
  implements ApplicationListener, AndroidWallpaperListener
{
  /**
   * This single thread runs launcher checks, forwarded render callbacks and the work SkySettings
   * is given, one at a time and in submission order.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private final Context context;
  private final SkySettings skySettings;
  private final NoOpCallback assetManagerSetup;
  private final boolean checkLauncher;
  private final RendererPool rendererPool;
  private final Wallpaper wallpaper;
  private final SceneFactory sceneFactory;
  private final ConfigChangeReceiver configReceiver;
  private final SmsReceiver smsReceiver;
  private AssetManager assetManager;
  private BatteryMonitor batteryMonitor;
  private AutoTimeScheduler autoTimeScheduler;
  private OffsetAnimator animator;
  private LauncherDetector launcherDetector;
  private AccelerometerController accelerometer;
  private Empty renderOptions;
  private ListenerForwarder listener;
  private LoadState loadState = LoadState.EMPTY;
  private int width = 0;
  private int height = 0;
  private float offset;
  private float swipeDirection;
  private float touchDownX;
  private float lastTouchX;
  private SkyPalette palette;
  private WallpaperRenderer renderer;
  private boolean hasScrolled = false;
  private boolean highDetail;
  private volatile long lastRenderTime;
  private volatile boolean previewActive;
  private volatile boolean isSpecialLauncher = false;
  private volatile LoadStatus status;
  private boolean offsetReceived = false;
  private boolean dragging = false;
  private boolean touched = false;

  private SkyWallpaperListener( Context context,
          String resourceName,
          SettingsListener settingsListener,
          SkyPalette palette,
          SceneFactory sceneFactory,
          PreferenceHook preferenceHook,
          NoOpCallback assetManagerSetup,
          RenderListener listener,
          Empty renderOptions,
          boolean highDetail,
          boolean checkLauncher )
  {
    launcherDetector = new LauncherDetector();
    this.context = context;
    lastRenderTime = SystemClock.uptimeMillis();
    wallpaper = new Wallpaper();
    this.palette = palette;
    status = LoadStatus.NOT_READY;
    this.sceneFactory = sceneFactory;
    this.assetManagerSetup = assetManagerSetup;
    this.listener = new ListenerForwarder( listener );
    this.renderOptions = renderOptions;
    this.highDetail = highDetail;
    this.checkLauncher = checkLauncher;
    accelerometer = new AccelerometerController( context );
    batteryMonitor = new BatteryMonitor( context, accelerometer );
    autoTimeScheduler = new AutoTimeScheduler( context );
    rendererPool = new RendererPool();
    skySettings = new SkySettings( context, resourceName, settingsListener, batteryMonitor, autoTimeScheduler, accelerometer, preferenceHook, executor );
    // Must follow the skySettings assignment, because OffsetAnimator reads it while it is being
    // constructed.
    animator = new OffsetAnimator();
    // With no renderer yet, this only stores the starting offset at the centre.
    setOffset( 0.5F, true );
    // Registration happens immediately and callbacks use accelerometer, so this goes last.
    configReceiver = new ConfigChangeReceiver( context, this );
    smsReceiver = new SmsReceiver( context );
  }

  private WallpaperRenderer createRenderer( int width, int height )
  {
    return new WallpaperRenderer( this, context, assetManager, skySettings, wallpaper, previewActive, width, height, offset, sceneFactory, listener, renderOptions, highDetail );
  }

  private void setOffset( float value, boolean animate )
  {
    offset = value;
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      drawer.setOffset( value, animate );
    }
  }

  private void initialize()
  {
    if ( status == LoadStatus.NOT_READY )
    {
      // Wait up to about 5 seconds for the GL context to report a version
      if ( Gdx.gl.glGetString( GL20.GL_VERSION ) == null )
      {
        Logger.warn( "GL Context is not fully initialized" );
        int attempts = 0;
        while ( true )
        {
          try
          {
            Thread.sleep( 50 );
          }
          catch ( InterruptedException e )
          {
            break;
          }

          attempts++;
          if ( attempts > 100 || Gdx.gl.glGetString( GL20.GL_VERSION ) != null )
            break;
        }
      }

      assetManager = new GameAssetManager( assetManagerSetup );
      // Once READY, render no longer calls initialize.
      status = LoadStatus.READY;
    }
  }

  private void checkLauncher()
  {
    // The check runs only while the launcher has not sent a real scroll offset.
    if ( !hasScrolled )
    {
      launcherDetector.checkAsync();
    }
  }

  public LoadState getState()
  {
    return loadState;
  }

  public void setState( LoadState state )
  {
    loadState = state;
  }

  void onHide()
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      drawer.pauseAll();
    }
    accelerometer.setVisible( false );
  }

  void onShow()
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      drawer.resumeAll();
    }
    accelerometer.setVisible( true );
    // Showing again repeats the launcher check until real scrolling is seen.
    checkLauncher();
  }

  @Override
  public void create()
  {
    Gdx.input.setInputProcessor( this );
    initialize();
  }

  /**
   * Releases the receiver, background work, renderers and assets held by this listener.
   */
  public void destroy()
  {
    // If assetManager is null because initialize never ran, or its disposal fails, the exception
    // is logged so releaseListener still runs.
    configReceiver.unregister();
    smsReceiver.unregister();
    skySettings.unregisterListener();
    accelerometer.release();
    launcherDetector.shutdown();
    batteryMonitor.release();
    autoTimeScheduler.release();
    rendererPool.disposeAll();

    try
    {
      assetManager.dispose();
    }
    catch ( Exception exception )
    {
      Logger.error( "Error while disposing asset manager", exception );
    }

    WallpaperApp.watchDisposed( this );
  }

  /**
   * All releasing is done in destroy.
   */
  @Override
  public void dispose()
  {
  }

  public void onTimeSet()
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      drawer.requestRefresh();
    }
  }

  public void onConfigChanged()
  {
    accelerometer.onConfigurationChanged();
  }

  @Override
  public void offsetChange( float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset )
  {
    // Set on every callback so touchUp can tell whether the launcher reported offsets during the
    // gesture.
    offsetReceived = true;
    if ( !hasScrolled )
    {
      // Offsets 0 and 0.5 do not count as real scrolling. Any other value switches permanently to
      // launcher-driven offsets, and every later offset is then applied.
      if ( xOffset != 0.0F && xOffset != 0.5F )
      {
        hasScrolled = true;
      }
    }

    if ( hasScrolled )
    {
      setOffset( xOffset, true );
    }
  }

  @Override
  public void pause()
  {
  }

  @Override
  public void previewStateChange( boolean active )
  {
    previewActive = active;
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      drawer.setPreview( active );
    }
  }

  @Override
  public void iconDropped( int x, int y )
  {
  }

  @Override
  public void render()
  {
    if ( status == LoadStatus.NOT_READY )
    {
      initialize();
    }

    // uptimeMillis counts wall time, so the wait for the GPU and the buffer swap is counted too.
    // lastRenderTime is stored before sleeping, so the sleep is counted in the next difference.
    long now = SystemClock.uptimeMillis();
    long difference = now - lastRenderTime;
    lastRenderTime = now;

    // Minimum time between frames in milliseconds
    long target;
    if ( batteryMonitor.isLowPower() )
    {
      target = 50;
    }
    else
    {
      target = 33;
    }

    // Sleeps out the rest of the frame budget. Example: 10 ms since the last frame against a 33 ms
    // target sleeps 23 ms.
    if ( difference < target )
    {
      try
      {
        Thread.sleep( target - difference );
      }
      catch ( InterruptedException ignore )
      {
      }
    }

    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      // The animator advances only once a renderer exists.
      animator.animate();
      drawer.render();
    }
  }

  @Override
  public void resize( int width, int height )
  {
    // The renderer is swapped only when the size changes. A repeated resize to the same size keeps
    // the current one.
    if ( width != this.width || height != this.height )
    {
      this.width = width;
      this.height = height;
      renderer = rendererPool.obtain( width, height );
    }
  }

  @Override
  public void resume()
  {
  }

  @Override
  public boolean touchDown( int screenX, int screenY, int pointer, int button )
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      // Touch-driven scrolling starts only while no real launcher offset has been seen, the
      // detector has flagged the launcher, and preview is not active.
      if ( !hasScrolled && isSpecialLauncher && !previewActive )
      {
        touchDownX = ((float)(screenX));
        lastTouchX = touchDownX;
        dragging = true;
      }

      offsetReceived = false;
      touched = false;
      drawer.touchDown( screenX, screenY, pointer, button );
    }
    return false;
  }

  @Override
  public boolean touchDragged( int screenX, int screenY, int pointer )
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      if ( !hasScrolled && dragging )
      {
        // The drag is a fraction of the renderer width, scaled by 0.28. Example: on a 1000 px
        // screen, a 100 px leftward drag gives a delta of -0.1, which raises the offset by 0.028.
        float delta = ((float)(screenX) - lastTouchX) / (float)( drawer.width );
        float newOffset = offset - delta * 0.28F;
        lastTouchX = ((float)(screenX));
        if ( newOffset < 0.0F )
        {
          newOffset = 0.0F;
        }

        if ( newOffset > 1.0F )
        {
          newOffset = 1.0F;
        }

        setOffset( newOffset, true );
      }

      touched = true;
      drawer.touchDragged( screenX, screenY, pointer );
    }
    return false;
  }

  @Override
  public boolean touchUp( int screenX, int screenY, int pointer, int button )
  {
    WallpaperRenderer drawer = renderer;
    if ( drawer != null )
    {
      if ( !hasScrolled && dragging )
      {
        // Snap to the nearest 0.28 step in the direction of the swipe
        swipeDirection = Math.signum( ((float)(screenX)) - touchDownX );
        float newOffset;
        // Worked example: at offset 0.6, a rightward swipe gives floor(2.14) = 2, so 0.56. A
        // leftward swipe gives ceil = 3, so 0.84. At offset 0.9 the leftward result is 1.12, which
        // the clamp turns into 1.0.
        if ( swipeDirection > 0.0D )
        {
          newOffset = ( 0.28F * (float) Math.floor( offset / 0.28F ) );
        }
        else
        {
          newOffset = ( 0.28F * (float) Math.ceil( offset / 0.28F ) );
        }

        if ( newOffset < 0.0F )
        {
          newOffset = 0.0F;
        }

        if ( newOffset > 1.0F )
        {
          newOffset = 1.0F;
        }

        setOffset( newOffset, true );
        dragging = false;
      }

      // A drag wider than 0.28 of the screen with no offsetChange since touch-down means the
      // launcher is not reporting offsets, so launcher scrolling is cleared and the launcher check
      // runs again. The distance is measured from the last recorded touchDownX.
      if ( touched && !offsetReceived && Math.abs( ((float)(screenX)) - touchDownX ) > (float)( drawer.width ) * 0.28F )
      {
        hasScrolled = false;
        checkLauncher();
      }

      drawer.touchUp( screenX, screenY, pointer, button );
    }
    return false;
  }

  public enum LoadState
  {
    EMPTY,
    LOADING,
    LOADED
  }

  private enum LoadStatus
  {
    NOT_READY,
    READY
  }

  public static class Builder
  {
    private Context context;
    private String resourceName;
    private SettingsListener settingsListener;
    private SkyPalette palette;
    /**
     * Unset options use their EMPTY, DEFAULT, INSTANCE or NONE values. The launcher check is on
     * and auto-rotate is off.
     */
    private SceneFactory sceneFactory = SceneFactory.EMPTY;
    private PreferenceHook preferenceHook = PreferenceHook.DEFAULT;
    private NoOpCallback assetManagerSetup = NoOpCallback.INSTANCE;
    private RenderListener listener = RenderListener.NONE;

    private Empty renderOptions = Empty.EMPTY;
    private boolean highDetail = false;
    private boolean checkLauncher = true;

    public Builder( Context context, String resourceName, SettingsListener settingsListener, SkyPalette palette )
    {
      this.context = context;
      this.resourceName = resourceName;
      this.settingsListener = settingsListener;
      this.palette = palette;
    }

    public SkyWallpaperListener.Builder withPreferenceHook( PreferenceHook preferenceHook )
    {
      this.preferenceHook = preferenceHook;
      return this;
    }

    public SkyWallpaperListener.Builder withAssetManagerSetup( NoOpCallback assetManagerSetup )
    {
      this.assetManagerSetup = assetManagerSetup;
      return this;
    }

    public SkyWallpaperListener.Builder withSceneFactory( SceneFactory sceneFactory )
    {
      this.sceneFactory = sceneFactory;
      return this;
    }

    public SkyWallpaperListener.Builder withLauncherCheck( boolean check )
    {
      checkLauncher = check;
      return this;
    }

    public SkyWallpaperListener build()
    {
      return new SkyWallpaperListener( context, resourceName, settingsListener, palette, sceneFactory, preferenceHook, assetManagerSetup, listener, renderOptions, highDetail, checkLauncher );
    }

    public SkyWallpaperListener.Builder withHighDetail( boolean highDetail )
    {
      this.highDetail = highDetail;
      return this;
    }
  }

  private class ListenerForwarder
          implements RenderListener
  {
    private RenderListener delegate;

    public ListenerForwarder( RenderListener delegate )
    {
      this.delegate = delegate;
    }

    /**
     * Callbacks are delivered on the executor thread, in the order they are posted.
     */
    @Override
    public void onReady()
    {
      executor.execute( new Runnable()
      {
        public void run()
        {
          delegate.onReady();
        }
      } );
    }

    @Override
    public void onChanged( final SkyPalette oldSettings, final SkyPalette newSettings )
    {
      executor.execute( new Runnable()
      {
        public void run()
        {
          delegate.onChanged( oldSettings, newSettings );
        }
      } );
    }
  }

  private class OffsetAnimator
  {
    /**
     * The field initializer reads skySettings, so it must be assigned before this class is
     * constructed.
     */
    private float velocity = computeLimit();
    private boolean settling = false;
    private float step = 0.0F;

    /**
     * Per-frame speed limit: the layout's scroll step (0.008 before any renderer exists) times the
     * camera speed setting.
     */
    private float computeLimit()
    {
      WallpaperRenderer drawer = renderer;
      float limit;
      if ( drawer != null )
      {
        limit = drawer.layout.getAnimationSpeed();
      }
      else
      {
        limit = 0.008F;
      }

      return limit * skySettings.cameraSpeed.level;
    }

    /**
     * Bounces the offset between the edges at up to limit per frame. It does nothing while auto
     * scroll is off or a touch drag is in progress, and it never writes outside [0, 1].
     */
    public void animate()
    {
      if ( skySettings.offsetAutoChange )
      {
        if ( !dragging )
        {
          float limit = computeLimit();
          float current = offset;
          if ( !settling )
          {
            // Start reversing the direction near either edge
            if ( ( current > 0.9F && velocity >= 0.0F ) || ( current < 0.1F && velocity <= 0.0F ) )
            {
              float inversion = -1.0F * Math.signum( velocity );
              float targetStep = limit;
              float frames = 0.1F / targetStep;
              step = inversion * targetStep / frames;
              settling = true;
            }
          }

          velocity += step;
          float velocityMagnitude = Math.abs( velocity );
          if ( velocityMagnitude >= limit )
          {
            velocity = limit * Math.signum( velocity );
            step = 0.0F;
            settling = false;
          }

          float next = current + velocity;
          if ( next > 1.0F )
          {
            next = 1.0F;
          }
          else if ( next < 0.0F )
          {
            next = 0.0F;
          }

          setOffset( next, false );
        }
      }
    }
  }

  /**
   * Checks in the background whether the home launcher is one for which
   * scrolling is driven by touch events.
   */
  private class LauncherDetector
  {
    private volatile boolean running = false;

    public void checkAsync()
    {
      // No new check is queued while one is running.
      if ( !running )
      {
        LauncherCheckTask task = new LauncherCheckTask();
        executor.execute( task );
      }
    }

    public void shutdown()
    {
      // shutdownNow interrupts the shared executor. Listener forwarding and settings work stop
      // with it, and nothing may be submitted afterwards.
      executor.shutdownNow();

      try
      {
        executor.awaitTermination( 100, TimeUnit.MICROSECONDS );
      }
      catch ( InterruptedException exception )
      {
        Logger.warn( "Interrupted while waiting for thread termination" );
      }
    }

    class LauncherCheckTask
            implements Runnable
    {
      @Override
      public void run()
      {
        running = true;
        PackageManager packageManager = context.getPackageManager();
        if ( packageManager == null )
        {
          running = false;
          return;
        }

        // With the launcher check turned off, every launcher is treated as one whose scrolling
        // comes from touch events.
        if ( checkLauncher )
        {
          Intent launcherIntent = new Intent( "android.intent.action.MAIN" );
          launcherIntent.addCategory( "android.intent.category.HOME" );
          List<ResolveInfo> apps = packageManager.queryIntentActivities( launcherIntent, PackageManager.MATCH_DEFAULT_ONLY );

          boolean launcherFound = false;
          for ( ResolveInfo app : apps )
          {
            if ( app.activityInfo == null )
            {
              continue;
            }

            // Only these two launchers, matched by activity name or package name, enable
            // touch-driven scrolling.
            if ( "com.htc.launcher.Launcher".equals( app.activityInfo.name ) || "com.sec.android.app.launcher".equals( app.activityInfo.packageName ) )
            {
              launcherFound = true;
              break;
            }
          }

          isSpecialLauncher = launcherFound;
        }
        else
        {
          isSpecialLauncher = true;
        }
        running = false;
      }
    }
  }

  private class RendererPool
  {
    private final HashMap<SkyWallpaperListener.RendererPool.Key,SkyWallpaperListener.RendererPool.PooledEntry> entries = new HashMap<SkyWallpaperListener.RendererPool.Key,SkyWallpaperListener.RendererPool.PooledEntry>();
    /**
     * The Handler binds to the Looper of the thread that constructs the listener, so expiry runs
     * on that thread; the renderer's GL objects are then disposed on the GL thread.
     */
    private Handler handler = new Handler();

    public WallpaperRenderer obtain( int width, int height )
    {
      SkyWallpaperListener.RendererPool.PooledEntry selection = null;
      SkyWallpaperListener.RendererPool.Key key = new SkyWallpaperListener.RendererPool.Key( width, height );

      boolean isRotating;
      try
      {
        // If the auto-rotate setting cannot be read, rotation is assumed, which keeps other
        // renderers for the longer time.
        isRotating = Settings.System.getInt( context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0 ) == 1;
      }
      catch ( Exception error )
      {
        Logger.error( "Cannot detect Auto-Rotate", error );
        isRotating = true;
      }

      boolean isUsed = false;
      // Renderers for other sizes are kept longer when the screen may rotate back
      long expiry = isRotating ? 1200000 : 120000;
      synchronized ( entries )
      {
        for ( Map.Entry<SkyWallpaperListener.RendererPool.Key, SkyWallpaperListener.RendererPool.PooledEntry> entry : entries.entrySet() )
        {
          // Every other size has its expiry timer restarted on each call. Only the renderer being
          // returned has its timer cancelled.
          if ( entry.getKey().equals( key ) )
          {
            selection = entry.getValue();
          }
          else
          {
            entry.getValue().scheduleExpiry( expiry );
          }
        }

        if ( selection == null )
        {
          selection = new SkyWallpaperListener.RendererPool.PooledEntry( key );
          entries.put( key, selection );
        }
        else
        {
          isUsed = true;
        }

        selection.cancelExpiry();
      }

      // A renderer taken from the pool is resumed with resumeAll before it is returned. A newly
      // created one is returned as is.
      if ( isUsed )
      {
        selection.renderer.resumeAll();
      }

      return selection.renderer;
    }

    public void disposeAll()
    {
      synchronized ( entries )
      {
        // Disposes every renderer but leaves the entries in the map.
        for ( SkyWallpaperListener.RendererPool.PooledEntry entry : entries.values() )
        {
          entry.expire();
        }
      }
    }

    private final class Key
    {
      public final int width;
      public final int height;

      private Key( int width, int height )
      {
        this.width = width;
        this.height = height;
      }

      /**
       * Value equality on width and height lets obtain find the renderer for a size. hashCode
       * combines them as 31 * width + height.
       */
      @Override
      public boolean equals( Object another )
      {
        if ( this == another )
        {
          return true;
        }

        if ( another == null || getClass() != another.getClass() )
        {
          return false;
        }

        SkyWallpaperListener.RendererPool.Key key = (SkyWallpaperListener.RendererPool.Key) another;
        if ( height != key.height )
        {
          return false;
        }
        return width == key.width;
      }

      @Override
      public int hashCode()
      {
        int result = width;
        result = 31 * result + height;
        return result;
      }
    }

    private class PooledEntry
            implements Runnable
    {
      public final SkyWallpaperListener.RendererPool.Key key;
      public final WallpaperRenderer renderer;
      private boolean scheduled;

      public PooledEntry( SkyWallpaperListener.RendererPool.Key key )
      {
        this.key = key;
        renderer = createRenderer( key.width, key.height );
        scheduled = false;
      }

      public void cancelExpiry()
      {
        synchronized ( entries )
        {
          scheduled = false;
          handler.removeCallbacks( this );
        }
      }

      public void scheduleExpiry( long timeout )
      {
        synchronized ( entries )
        {
          scheduled = true;
          handler.removeCallbacks( this );
          handler.postDelayed( this, timeout );
        }
      }

      public void expire()
      {
        handler.removeCallbacks( this );
        renderer.dispose();
      }

      @Override
      public void run()
      {
        synchronized ( entries )
        {
          // The scheduled flag makes a run that was cancelled after posting do nothing. The entry
          // leaves the map before its renderer is disposed.
          if ( scheduled )
          {
            SkyWallpaperListener.RendererPool.PooledEntry entry = entries.remove( key );
            if ( entry != null )
            {
              Gdx.app.postRunnable( entry::expire );
            }

          }
        }
      }
    }
  }

  /**
   * Forwards configuration and time changes to the listener until it is
   * unregistered.
   */
  private static class ConfigChangeReceiver
          extends BroadcastReceiver
  {
    private Context context;
    private SkyWallpaperListener owner;

    public ConfigChangeReceiver( Context context, SkyWallpaperListener app )
    {
      this.context = context;
      owner = app;
      register();
    }

    private void register()
    {
      IntentFilter filters = new IntentFilter();
      filters.addAction( Intent.ACTION_CONFIGURATION_CHANGED );
      filters.addAction( Intent.ACTION_TIME_CHANGED );
      context.registerReceiver( this, filters );
    }

    public void unregister()
    {
      try
      {
        // owner is cleared even when unregistering fails, so later broadcasts are ignored.
        context.unregisterReceiver( this );
      }
      catch ( Exception error )
      {
        Logger.error( "Unable to unregister ConfigChangeReceiver", error );
      }
      finally
      {
        owner = null;
      }
    }

    @Override
    public void onReceive( Context context, Intent scopedIntent )
    {
      String action = scopedIntent.getAction();
      // owner is read once into a local so a concurrent unregister cannot null it mid-call.
      SkyWallpaperListener receiver = owner;
      if ( action != null && receiver != null )
      {
        switch ( action )
        {
          case Intent.ACTION_CONFIGURATION_CHANGED:
            receiver.onConfigChanged();
            break;
          case Intent.ACTION_TIME_CHANGED:
            receiver.onTimeSet();
            break;
        }
      }
    }
  }
}
