/*
 * Loads wallpaper settings from a named SharedPreferences file into volatile public fields and
 * keeps them current by listening for preference changes. The constructor registers the listener,
 * then runs the change handler once with a null key, which reads every preference. Later callbacks
 * pass a single key, and only that setting is reread. After each read the handler notifies the
 * preference hook and the settings listener. It then starts or stops the battery monitor, auto
 * time scheduler and accelerometer to match the new values, and passes the sky mode to the
 * brightness controller and the sky time manager.
 */
package com.jalsavel.skyatdawnlw.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.AccelerometerController;
import com.jalsavel.skyatdawnlw.common.AutoTimeScheduler;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.SettingsListener;
import com.jalsavel.skyatdawnlw.common.moon.BrightnessController;
import com.jalsavel.skyatdawnlw.common.scene.layers.GreetingSettings;
import com.jalsavel.skyatdawnlw.common.settings.option.AnimationSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.BirdSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.Brightness;
import com.jalsavel.skyatdawnlw.common.settings.option.CloudDensity;
import com.jalsavel.skyatdawnlw.common.settings.option.CloudDirection;
import com.jalsavel.skyatdawnlw.common.settings.option.CloudDriftSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.CloudSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.ColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.FlareSize;
import com.jalsavel.skyatdawnlw.common.settings.option.HazeColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.HorizontalPosition;
import com.jalsavel.skyatdawnlw.common.settings.option.IntervalOption;
import com.jalsavel.skyatdawnlw.common.settings.option.LightTint;
import com.jalsavel.skyatdawnlw.common.settings.option.LightningFrequency;
import com.jalsavel.skyatdawnlw.common.settings.option.LightningMode;
import com.jalsavel.skyatdawnlw.common.settings.option.MoonColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.MoonDisplayMode;
import com.jalsavel.skyatdawnlw.common.settings.option.PanSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.ParticleDensity;
import com.jalsavel.skyatdawnlw.common.settings.option.RainIntensity;
import com.jalsavel.skyatdawnlw.common.settings.option.RefreshRate;
import com.jalsavel.skyatdawnlw.common.settings.option.SceneSelection;
import com.jalsavel.skyatdawnlw.common.settings.option.ScrollDirection;
import com.jalsavel.skyatdawnlw.common.settings.option.ScrollSpeed;
import com.jalsavel.skyatdawnlw.common.settings.option.ShootingStarFrequency;
import com.jalsavel.skyatdawnlw.common.settings.option.SizeOption;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyTheme;
import com.jalsavel.skyatdawnlw.common.settings.option.StarColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.StarCount;
import com.jalsavel.skyatdawnlw.common.settings.option.StarMotion;
import com.jalsavel.skyatdawnlw.common.settings.option.SunColorScheme;
import com.jalsavel.skyatdawnlw.common.settings.option.SwipeDirection;
import com.jalsavel.skyatdawnlw.common.settings.option.ThunderColor;
import com.jalsavel.skyatdawnlw.common.settings.option.ThunderFrequency;
import com.jalsavel.skyatdawnlw.common.settings.option.TransparencyLevel;
import com.jalsavel.skyatdawnlw.common.settings.option.Volume;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyTimeManager;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyTimeMap;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * Each setting field starts at its declared default and keeps it until a stored preference
 * overrides it. This object owns the values and is also the SharedPreferences listener that
 * updates them, so components holding this instance read the current settings straight from its
 * fields.
 */
public final class SkySettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Name of the SharedPreferences file opened in the constructor. It is only returned by
     * getPreferencesName, so callers can open the same file.
     */
    private final String preferencesName;

    /**
     * Wraps the executor passed to the constructor and exposes it to code holding this settings
     * object; nothing in this class submits work to it.
     */
    public final ExecutorHolder executorHolder;
    /**
     * Told once in the constructor through onSettingsCreated and again after every preference
     * change through onSettingsChanged. It is called without a null check, so it must be non-null.
     */
    private final SettingsListener settingsListener;

    /**
     * Created in the constructor with a reference to this object. updateSkyLayers hands it the
     * moon shape whenever the selected sky mode can show a night sky.
     */
    public final BrightnessController moonBrightness;
    /**
     * Created in the constructor with a reference to this object. updateSkyLayers passes it the
     * selected SkyMode after every change.
     */
    public final SkyTimeManager skyTimeManager;
    /**
     * The three services come from the caller. They are started or stopped only when
     * updateBatteryMonitor, updateAutoTime or updateAccelerometer see a change in whether they are
     * needed. WindmillSpeedCalculator also reads the battery level from the monitor directly.
     */
    public final BatteryMonitor batteryMonitor;
    public final AutoTimeScheduler autoTimeScheduler;
    public final AccelerometerController accelerometerController;

    /**
     * Notified of every change before the services are refreshed, and reset afterwards. While its
     * isEnabled returns true, the battery monitor keeps running even if no setting needs it.
     * onSharedPreferenceChanged calls it without a null check, so it must be non-null, even though
     * updateBatteryMonitor tests it for null.
     */
    private final PreferenceHook preferenceHook;

    /**
     * Opened in private mode from the constructor's context and kept so unregisterListener can
     * detach from the same instance it registered with.
     */
    private final SharedPreferences preferences;

    /**
     * The settings fields are volatile, so a value written by applyPreference on the callback
     * thread is visible to every other thread that reads it, without locks. Reading a missing key
     * keeps whatever value the field already holds, which on the first load is the default
     * declared here.
     */
    public volatile boolean parallaxEnabled = true;
    public volatile HorizontalPosition parallaxOffPosition = HorizontalPosition.DEFAULT;
    public volatile StarMotion cameraSpeed = StarMotion.DEFAULT;
    public volatile SizeOption parallaxAmount = SizeOption.DEFAULT;
    public volatile boolean offsetAutoChange = false;
    public volatile boolean reserveBattery = false;

    /**
     * Set only in the sky time block of applyPreference. Single mode gives a STATIC_ constant;
     * multi mode gives DYNAMIC_AUTO_TIME or DYNAMIC_MANUAL_TIME. updateAutoTime and
     * updateSkyLayers act on it.
     */
    public volatile SkyMode skyTime = SkyMode.STATIC_DAWN;
    /**
     * Maps each palette to the time of day it starts. initSkyTimes fills it with fixed defaults,
     * and it is rebuilt in place only while the mode is DYNAMIC_MANUAL_TIME. It is not volatile:
     * its contents change while the reference stays the same.
     */
    public SkyTimeMap skyTimes = new SkyTimeMap();
    public volatile boolean displaySnow = false;
    public volatile boolean displaySnowWind = true;
    public volatile boolean displaySnowDimSky = false;
    /**
     * One of three flags, with displayRainAccelerometer and treeAccelerometer, that makes
     * updateAccelerometer start the accelerometer controller.
     */
    public volatile boolean displaySnowAccelerometer = false;
    public volatile boolean enableSnowBoom = true;
    public volatile ScrollSpeed displaySnowSpeed = ScrollSpeed.DEFAULT;
    public volatile ParticleDensity displaySnowAmount = ParticleDensity.DEFAULT;
    public volatile FlareSize windAmount = FlareSize.DEFAULT;
    public volatile boolean displayRain = false;
    public volatile boolean displayRainWind = true;
    public volatile boolean displayRainAccelerometer = false;
    public volatile boolean enableRainBoom = false;
    public volatile CloudSpeed displayRainSpeed = CloudSpeed.DEFAULT;
    public volatile RainIntensity displayRainAmount = RainIntensity.DEFAULT;
    public volatile boolean playBirdSounds = true;
    public volatile boolean playGreetingBirdSounds = false;
    public volatile boolean playFlockBirdSounds = false;
    public volatile boolean playSparrowSounds = false;
    public volatile boolean playThunderSounds = false;
    public volatile Volume soundVolume = Volume.DEFAULT;
    public volatile BirdSpeed birdSpeed = BirdSpeed.DEFAULT;
    public volatile boolean birdTouch = true;
    public volatile SwipeDirection birdDirection = SwipeDirection.DEFAULT;
    public volatile ShootingStarFrequency birdFrequency = ShootingStarFrequency.DEFAULT;
    public volatile boolean enableFirefly = true;
    public volatile boolean fireflyTouch = true;
    public volatile PanSpeed deerSpeed = PanSpeed.DEFAULT;
    public volatile ThunderFrequency deerFrequency = ThunderFrequency.DEFAULT;
    public volatile ScrollDirection deerDirection = ScrollDirection.DEFAULT;
    public volatile StarCount fireflyAmount = StarCount.DEFAULT;
    public volatile RefreshRate fireflySpeed = RefreshRate.DEFAULT;
    public volatile boolean greeting = true;
    public volatile boolean greetingNight = true;
    public volatile boolean greetingWhiteBirdNight = true;
    public volatile GreetingSettings.GreetingDisband greetingDisband = GreetingSettings.GreetingDisband.DEFAULT;
    public volatile SceneSelection hillScene = SceneSelection.DEFAULT;
    public volatile boolean windmillPulling = true;
    /**
     * Built during field initialization, before the constructor body runs, with a reference to
     * this object. It reads the private windmillSpeed field on each calculate call, so it always
     * reflects the latest windmill_speed value.
     */
    public final WindmillSpeedCalculator windmillSpeedCalculator = new WindmillSpeedCalculator(this);
    public volatile boolean treeWind = true;
    public volatile boolean treeTouch = true;
    public volatile boolean treeLeavesWind = true;
    public volatile boolean treeLeavesTouch = true;
    public volatile boolean treeBirdsTouch = true;
    public volatile boolean treeAccelerometer = false;
    public volatile StarColorScheme earlyDawnSkyColor = StarColorScheme.DEFAULT;
    public volatile CloudDriftSpeed earlyDawnSkyCloudSpeed = CloudDriftSpeed.DEFAULT;
    public volatile CloudDirection earlyDawnSkyCloudDirection = CloudDirection.DEFAULT;
    public volatile HazeColorScheme dawnSkyColor = HazeColorScheme.DEFAULT;
    public volatile LightningMode rainbow = LightningMode.DEFAULT;
    public volatile CloudDriftSpeed cloudSpeed = CloudDriftSpeed.DEFAULT;
    public volatile CloudDirection cloudDirection = CloudDirection.DEFAULT;
    public volatile CloudDensity cloudAmount = CloudDensity.DEFAULT;
    public volatile boolean halo = true;
    public volatile TransparencyLevel haloSpeed = TransparencyLevel.DEFAULT;
    public volatile MoonColorScheme noonSkyColor = MoonColorScheme.DEFAULT;
    public volatile LightningMode noonSkyRainbow = LightningMode.DEFAULT;
    public volatile CloudDriftSpeed noonSkyCloudSpeed = CloudDriftSpeed.DEFAULT;
    public volatile CloudDirection noonSkyCloudDirection = CloudDirection.DEFAULT;
    public volatile CloudDensity noonSkyCloudAmount = CloudDensity.DEFAULT;
    public volatile boolean noonSkyHalo = true;
    public volatile TransparencyLevel noonSkyHaloSpeed = TransparencyLevel.DEFAULT;
    public volatile Brightness noonSkyHaloBrightness = Brightness.DEFAULT;
    public volatile LightTint noonSkyHaloColor = LightTint.DEFAULT;
    public volatile SunColorScheme eveningSkyColor = SunColorScheme.DEFAULT;
    public volatile boolean eveningSkyStars = false;
    public volatile boolean eveningSkyHalo = true;
    public volatile TransparencyLevel eveningSkyHaloSpeed = TransparencyLevel.DEFAULT;
    public volatile Brightness eveningSkyHaloBrightness = Brightness.DEFAULT;
    public volatile CloudDriftSpeed eveningSkyCloudSpeed = CloudDriftSpeed.DEFAULT;
    public volatile CloudDirection eveningSkyCloudDirection = CloudDirection.DEFAULT;
    public volatile SkyTheme nightSkyMode = SkyTheme.DEFAULT;
    /**
     * BATTERY here also requires the battery monitor, so changing this setting can start or stop
     * it in updateBatteryMonitor.
     */
    public volatile MoonDisplayMode moonShape = MoonDisplayMode.DEFAULT;
    public volatile boolean nightSkyBottomClouds = false;
    public volatile boolean starSparkling = true;
    public volatile boolean shootingStarTap = true;
    public volatile IntervalOption shootingStarFrequency = IntervalOption.DEFAULT;
    public volatile CloudDriftSpeed nightSkyCloudSpeed = CloudDriftSpeed.DEFAULT;
    public volatile CloudDirection nightSkyCloudDirection = CloudDirection.DEFAULT;
    public volatile boolean auroraMoonEnabled = false;
    /**
     * When true, updateBatteryMonitor keeps the battery monitor running;
     * auroraBatteryFullPluggedIn plays no part in that decision.
     */
    public volatile boolean auroraBatteryEnabled = false;
    public volatile boolean auroraBatteryFullPluggedIn = false;
    public volatile ColorScheme auroraColorStyle = ColorScheme.DEFAULT;
    public volatile ThunderColor thunderSkyType = ThunderColor.DEFAULT;
    public volatile boolean lightningTap = false;
    public volatile boolean lightningTapVibrate = false;
    public volatile boolean lightningRandom = true;
    public volatile boolean lightningRandomVibrate = false;
    public volatile boolean lightningScreenFlash = true;
    public volatile boolean lightningCloudFlash = true;
    public volatile LightningFrequency lightningFrequency = LightningFrequency.DEFAULT;
    public volatile boolean thunderCloudDrag = true;

    /**
     * Each flag records whether the matching service has been started without a later stop. Each
     * is read and written only inside the block synchronized on its lock below, so two refreshes
     * cannot both start the same service.
     */
    private boolean batteryMonitorActive = false;
    private boolean autoTimeActive = false;
    private boolean accelerometerActive = false;

    /**
     * Separate locks let the three update methods run independently. Each lock guards one active
     * flag and the start or stop call that flag decides.
     */
    private final Object batteryLock = new Object();
    private final Object autoTimeLock = new Object();
    private final Object accelerometerLock = new Object();

    /**
     * Private, unlike the other settings: only WindmillSpeedCalculator and updateBatteryMonitor
     * read it. It is never null, because it is assigned only its default, itself, or a valueOf
     * result. That matters because calculate switches on it.
     */
    private volatile AnimationSpeed windmillSpeed = AnimationSpeed.DEFAULT;

    /**
     * Runs in a fixed order. skyTimes gets its defaults before the preferences are opened. The
     * listener is registered before the initial load, so any change made after that load still
     * arrives here. The final call runs the same path as a real change with a null key: every
     * field is read, the hook and listener are notified, and the services are started according to
     * the stored values.
     */
    public SkySettings(Context context, String preferencesName, SettingsListener settingsListener,
                       BatteryMonitor batteryMonitor, AutoTimeScheduler autoTimeScheduler, AccelerometerController accelerometerController,
                       PreferenceHook preferenceHook, ExecutorService executor) {
        this.preferencesName = preferencesName;

        // ExecutorHolder is an inner class, so the holder also keeps a reference to this
        // SkySettings.
        executorHolder = new ExecutorHolder(executor);

        this.settingsListener = settingsListener;

        // Both receive this object while the constructor is still running and before any
        // preference has been read, so at that point they can only see the declared defaults.
        moonBrightness = new BrightnessController(context, this);
        skyTimeManager = new SkyTimeManager(context, this);

        this.batteryMonitor = batteryMonitor;
        this.autoTimeScheduler = autoTimeScheduler;
        this.accelerometerController = accelerometerController;

        this.preferenceHook = preferenceHook;

        // Seeds skyTimes with fixed times, so the map has entries in static and automatic modes,
        // where applyPreference does not rebuild it.
        initSkyTimes();

        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // From here on, each change to this file calls onSharedPreferenceChanged with the changed
        // key. The constructor then signals onSettingsCreated and calls the handler itself with a
        // null key to load every value and start the needed services.
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Notify listener that SkySettings has been created
        settingsListener.onSettingsCreated(this);

        // Set initial preference values
        onSharedPreferenceChanged(preferences, null);
    }

    /**
     * Writes through a HashMap reference, which compiles because skyTimes is a SkyTimeMap
     * assignable to a HashMap from palette to TimeOfDay. Unlike the manual-mode rebuild in
     * applyPreference, it neither clears the map nor sets changed.
     */
    private void initSkyTimes() {
        HashMap<SkyPalette, SkyTimeManager.TimeOfDay> times = skyTimes;
        // These are the same five times applyPreference falls back to when a manual-mode time
        // preference is missing, e.g. EARLY_DAWN at 04:30 and NIGHT at 19:30.
        times.put(SkyPalette.EARLY_DAWN, new SkyTimeManager.TimeOfDay("04:30"));
        times.put(SkyPalette.DAWN, new SkyTimeManager.TimeOfDay("07:30"));
        times.put(SkyPalette.AFTERNOON, new SkyTimeManager.TimeOfDay("12:00"));
        times.put(SkyPalette.EVENING, new SkyTimeManager.TimeOfDay("17:00"));
        times.put(SkyPalette.NIGHT, new SkyTimeManager.TimeOfDay("19:30"));
    }

    /**
     * A null key rereads everything. Otherwise only the block for that key runs, and the method
     * returns as soon as it has. Keys that are not PreferenceKey names leave every field
     * untouched, but the caller still goes on to notify and refresh.
     */
    private void applyPreference(SharedPreferences pref, String key) {
        // By default, set all values
        PreferenceKey prefKey = null;

        // Check if key param is specified
        if (key != null) {
            // Find changed key
            try {
                // valueOf matches the string against the constant names exactly, so any other
                // spelling throws and is treated as an unknown key.
                prefKey = PreferenceKey.valueOf(key);
            }
            catch (IllegalArgumentException e) {
                // Unknown key
                return;
            }
        }

        // Sky time preferences apply when all values are set or a sky time key changed
        boolean skyTimeKey;
        // Fourteen keys count as sky time keys. Any one of them rereads the whole sky time group,
        // because the block below reads the mode flags and the per-palette times together.
        if (prefKey == null) {
            skyTimeKey = true;
        }
        else {
            switch (prefKey) {
                case skytime_single:
                case skytime_multi:
                case skytime_single_sky:
                case skytime_multi_auto_time:
                case skytime_multi_early_dawn_enabled:
                case skytime_multi_dawn_enabled:
                case skytime_multi_afternoon_enabled:
                case skytime_multi_evening_enabled:
                case skytime_multi_night_enabled:
                case skytime_multi_early_dawn_time:
                case skytime_multi_dawn_time:
                case skytime_multi_afternoon_time:
                case skytime_multi_evening_time:
                case skytime_multi_night_time:
                    skyTimeKey = true;
                    break;
                default:
                    skyTimeKey = false;
                    break;
            }
        }

        // Check sky time preferences
        skyTimeBlock:
        if (skyTimeKey) {
            // Retrieve sky time modes
            boolean singleSelected = pref.getBoolean(PreferenceKey.skytime_single.name(), false);
            // The defaults favour multi mode: with neither key stored, single is false and multi
            // is true, so the sky becomes dynamic.
            boolean multiSelected = pref.getBoolean(PreferenceKey.skytime_multi.name(), true);

            // Exactly one sky time mode must be selected; otherwise only this block is skipped
            if (singleSelected == multiSelected) break skyTimeBlock;

            // Update current sky time mode, if selected
            if (singleSelected) {
                // When both mode flags are equal, the labelled break skips this whole block,
                // including its early return. A single sky time key then falls through the
                // remaining checks, none of which match, and skyTime keeps its previous value.
                // Otherwise the stored sky name gets a prefix to form a SkyMode constant: the
                // default "DAWN" gives STATIC_DAWN. A name that forms no constant makes valueOf
                // throw IllegalArgumentException out of the listener.
                skyTime = SkyMode.valueOf("STATIC_" + pref.getString(PreferenceKey.skytime_single_sky.name(), "DAWN"));
            }
            if (multiSelected) {
                // skyTime still holds the mode from before this call, because single and multi
                // differ here and the single branch did not run. With no auto time key stored,
                // auto mode stays on if it was already active; coming from a static or manual
                // mode, the result is manual.
                boolean autoTime = pref.getBoolean(PreferenceKey.skytime_multi_auto_time.name(),
                        (skyTime == SkyMode.DYNAMIC_AUTO_TIME));
                skyTime = autoTime ? SkyMode.DYNAMIC_AUTO_TIME : SkyMode.DYNAMIC_MANUAL_TIME;
            }

            // Check that sky time settings apply if manual mode is active
            if (skyTime == SkyMode.DYNAMIC_MANUAL_TIME) {
                // Update time-of-day mappings
                SkyTimeMap times = skyTimes;
                // The map is cleared and refilled, so a disabled palette is absent afterwards
                // instead of keeping an old time. Example: dawn disabled and every other key
                // missing leaves four entries: EARLY_DAWN 04:30, AFTERNOON 12:00, EVENING 17:00
                // and NIGHT 19:30.
                times.clear();

                // Each palette is included when its enabled flag is true or missing. Its time
                // string, stored or defaulted, goes to the TimeOfDay constructor.
                if (pref.getBoolean(PreferenceKey.skytime_multi_early_dawn_enabled.name(), true)) {
                    String timeStr = pref.getString(PreferenceKey.skytime_multi_early_dawn_time.name(), "04:30");
                    times.put(SkyPalette.EARLY_DAWN, new SkyTimeManager.TimeOfDay(timeStr));
                }
                if (pref.getBoolean(PreferenceKey.skytime_multi_dawn_enabled.name(), true)) {
                    String timeStr = pref.getString(PreferenceKey.skytime_multi_dawn_time.name(), "07:30");
                    times.put(SkyPalette.DAWN, new SkyTimeManager.TimeOfDay(timeStr));
                }
                if (pref.getBoolean(PreferenceKey.skytime_multi_afternoon_enabled.name(), true)) {
                    String timeStr = pref.getString(PreferenceKey.skytime_multi_afternoon_time.name(), "12:00");
                    times.put(SkyPalette.AFTERNOON, new SkyTimeManager.TimeOfDay(timeStr));
                }
                if (pref.getBoolean(PreferenceKey.skytime_multi_evening_enabled.name(), true)) {
                    String timeStr = pref.getString(PreferenceKey.skytime_multi_evening_time.name(), "17:00");
                    times.put(SkyPalette.EVENING, new SkyTimeManager.TimeOfDay(timeStr));
                }
                if (pref.getBoolean(PreferenceKey.skytime_multi_night_enabled.name(), true)) {
                    String timeStr = pref.getString(PreferenceKey.skytime_multi_night_time.name(), "19:30");
                    times.put(SkyPalette.NIGHT, new SkyTimeManager.TimeOfDay(timeStr));
                }

                // Set after every manual rebuild, even when the new times equal the old ones.
                // Nothing in this class clears it.
                times.changed = true;
            }

            // Only one key applies, if one specified
            if (key != null) return;
        }

        // Check parallax mode preference
        if (prefKey == null || prefKey == PreferenceKey.enable_parallax) {
            // Boolean settings pass the field itself as the default, so a missing key leaves the
            // current value; on the first load that is the declared default, here true.
            parallaxEnabled = pref.getBoolean(PreferenceKey.enable_parallax.name(), parallaxEnabled);
            // After a single-key update the method returns here. On a full load prefKey is null,
            // so every block runs in order down to the last one.
            if (key != null) return;
        }

        // Check parallax position preference
        if (prefKey == null || prefKey == PreferenceKey.parallax_off_position) {
            String posStr = pref.getString(PreferenceKey.parallax_off_position.name(), null);
            // Enum settings read the string with a null default and keep the current field value
            // when it is absent. A stored string must exactly match a constant name of the field's
            // enum. Otherwise valueOf throws IllegalArgumentException, and on a full load the
            // fields after it are not read.
            parallaxOffPosition = (posStr != null) ? HorizontalPosition.valueOf(posStr) : parallaxOffPosition;
            if (key != null) return;
        }

        // Check camera movement preference
        if (prefKey == null || prefKey == PreferenceKey.camera_speed) {
            String motionStr = pref.getString(PreferenceKey.camera_speed.name(), null);
            cameraSpeed = (motionStr != null) ? StarMotion.valueOf(motionStr) : cameraSpeed;
            if (key != null) return;
        }

        // Check parallax distance preference
        if (prefKey == null || prefKey == PreferenceKey.parallax_amount) {
            String distanceStr = pref.getString(PreferenceKey.parallax_amount.name(), null);
            parallaxAmount = (distanceStr != null) ? SizeOption.valueOf(distanceStr) : parallaxAmount;
            if (key != null) return;
        }

        // Check offset auto change preference
        if (prefKey == null || prefKey == PreferenceKey.offset_auto_change) {
            offsetAutoChange = pref.getBoolean(PreferenceKey.offset_auto_change.name(), offsetAutoChange);
            if (key != null) return;
        }

        // Check reserve battery preference
        if (prefKey == null || prefKey == PreferenceKey.reserve_battery) {
            // Besides this field, reserveBattery is pushed to the battery monitor on every refresh
            // and is one of the settings that keeps the monitor running.
            reserveBattery = pref.getBoolean(PreferenceKey.reserve_battery.name(), reserveBattery);
            if (key != null) return;
        }

        // Check for displaying snow
        if (prefKey == null || prefKey == PreferenceKey.display_snow) {
            // Snow and rain are read independently; nothing here prevents display_snow and
            // display_rain from both being true.
            displaySnow = pref.getBoolean(PreferenceKey.display_snow.name(), displaySnow);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.display_snow_accelerometer) {
            displaySnowAccelerometer = pref.getBoolean(PreferenceKey.display_snow_accelerometer.name(), displaySnowAccelerometer);
            if (key != null) return;
        }

        // Check for displaying snow wind
        if (prefKey == null || prefKey == PreferenceKey.display_snow_wind) {
            displaySnowWind = pref.getBoolean(PreferenceKey.display_snow_wind.name(), displaySnowWind);
            if (key != null) return;
        }

        // Check for display snow dimming sky
        if (prefKey == null || prefKey == PreferenceKey.display_snow_dim_sky) {
            displaySnowDimSky = pref.getBoolean(PreferenceKey.display_snow_dim_sky.name(), displaySnowDimSky);
            if (key != null) return;
        }

        // Check for snow amount
        if (prefKey == null || prefKey == PreferenceKey.display_snow_amount) {
            String amountStr = pref.getString(PreferenceKey.display_snow_amount.name(), null);
            displaySnowAmount = (amountStr != null) ? ParticleDensity.valueOf(amountStr) : displaySnowAmount;
            if (key != null) return;
        }

        // Check for snowfall speed
        if (prefKey == null || prefKey == PreferenceKey.display_snow_speed) {
            String speedStr = pref.getString(PreferenceKey.display_snow_speed.name(), null);
            displaySnowSpeed = (speedStr != null) ? ScrollSpeed.valueOf(speedStr) : displaySnowSpeed;
            if (key != null) return;
        }

        // Check for snow boom preference
        if (prefKey == null || prefKey == PreferenceKey.enable_snow_boom) {
            // The block order only decides how many comparisons a single key passes before it
            // matches. No block reads a field that an earlier block sets.
            enableSnowBoom = pref.getBoolean(PreferenceKey.enable_snow_boom.name(), enableSnowBoom);
            if (key != null) return;
        }

        // Check for displaying rain
        if (prefKey == null || prefKey == PreferenceKey.display_rain) {
            displayRain = pref.getBoolean(PreferenceKey.display_rain.name(), displayRain);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.display_rain_accelerometer) {
            displayRainAccelerometer = pref.getBoolean(PreferenceKey.display_rain_accelerometer.name(), displayRainAccelerometer);
            if (key != null) return;
        }

        // Check for displaying rain wind
        if (prefKey == null || prefKey == PreferenceKey.display_rain_wind) {
            displayRainWind = pref.getBoolean(PreferenceKey.display_rain_wind.name(), displayRainWind);
            if (key != null) return;
        }

        // Check for rain amount
        if (prefKey == null || prefKey == PreferenceKey.display_rain_amount) {
            String amountStr = pref.getString(PreferenceKey.display_rain_amount.name(), null);
            displayRainAmount = (amountStr != null) ? (RainIntensity.valueOf(amountStr)) : displayRainAmount;
            if (key != null) return;
        }

        // Check for rainfall speed
        if (prefKey == null || prefKey == PreferenceKey.display_rain_speed) {
            String speedStr = pref.getString(PreferenceKey.display_rain_speed.name(), null);
            displayRainSpeed = (speedStr != null) ? (CloudSpeed.valueOf(speedStr)) : displayRainSpeed;
            if (key != null) return;
        }

        // Check for rain boom preference
        if (prefKey == null || prefKey == PreferenceKey.enable_rain_boom) {
            enableRainBoom = pref.getBoolean(PreferenceKey.enable_rain_boom.name(), enableRainBoom);
            if (key != null) return;
        }

        // Check for wind amount
        if (prefKey == null || prefKey == PreferenceKey.wind_amount) {
            String windAmountStr = pref.getString(PreferenceKey.wind_amount.name(), null);
            windAmount = (windAmountStr != null) ? (FlareSize.valueOf(windAmountStr)) : windAmount;
            if (key != null) return;
        }

        // Check for bird sounds
        if (prefKey == null || prefKey == PreferenceKey.play_bird_sounds) {
            playBirdSounds = pref.getBoolean(PreferenceKey.play_bird_sounds.name(), playBirdSounds);
            if (key != null) return;
        }

        // Check for flock bird sounds
        if (prefKey == null || prefKey == PreferenceKey.play_flock_bird_sounds) {
            playFlockBirdSounds = pref.getBoolean(PreferenceKey.play_flock_bird_sounds.name(), playFlockBirdSounds);
            if (key != null) return;
        }

        // Check for greeting bird sound
        if (prefKey == null || prefKey == PreferenceKey.play_greeting_bird_sounds) {
            playGreetingBirdSounds = pref.getBoolean(PreferenceKey.play_greeting_bird_sounds.name(), playGreetingBirdSounds);
            if (key != null) return;
        }

        // Check for sparrow sounds
        if (prefKey == null || prefKey == PreferenceKey.play_sparrow_sounds) {
            playSparrowSounds = pref.getBoolean(PreferenceKey.play_sparrow_sounds.name(), playSparrowSounds);
            if (key != null) return;
        }

        // Check for thunder sounds
        if (prefKey == null || prefKey == PreferenceKey.play_thunder_sounds) {
            playThunderSounds = pref.getBoolean(PreferenceKey.play_thunder_sounds.name(), playThunderSounds);
            if (key != null) return;
        }

        // Check for sound volume
        if (prefKey == null || prefKey == PreferenceKey.sound_volume) {
            String volumeStr = pref.getString(PreferenceKey.sound_volume.name(), null);
            soundVolume = (volumeStr != null) ? (Volume.valueOf(volumeStr)) : soundVolume;
            if (key != null) return;
        }

        // Check for bird speed
        if (prefKey == null || prefKey == PreferenceKey.bird_speed) {
            String speedStr = pref.getString(PreferenceKey.bird_speed.name(), null);
            birdSpeed = (speedStr != null) ? BirdSpeed.valueOf(speedStr) : birdSpeed;
            if (key != null) return;
        }

        // Check for bird touch preference
        if (prefKey == null || prefKey == PreferenceKey.bird_touch) {
            birdTouch = pref.getBoolean(PreferenceKey.bird_touch.name(), birdTouch);
            if (key != null) return;
        }

        // Check for bird direction
        if (prefKey == null || prefKey == PreferenceKey.bird_direction) {
            String directionStr = pref.getString(PreferenceKey.bird_direction.name(), null);
            birdDirection = (directionStr != null) ? (SwipeDirection.valueOf(directionStr)) : birdDirection;
            if (key != null) return;
        }

        // Check for bird frequency
        if (prefKey == null || prefKey == PreferenceKey.bird_frequency) {
            String frequencyStr = pref.getString(PreferenceKey.bird_frequency.name(), null);
            // bird_frequency is stored as a ShootingStarFrequency constant name, so its valid
            // strings are that enum's names.
            birdFrequency = (frequencyStr != null) ? (ShootingStarFrequency.valueOf(frequencyStr)) : birdFrequency;
            if (key != null) return;
        }

        // Check for deer speed
        if (prefKey == null || prefKey == PreferenceKey.deer_speed) {
            String speedStr = pref.getString(PreferenceKey.deer_speed.name(), null);
            deerSpeed = (speedStr != null) ? (PanSpeed.valueOf(speedStr)) : deerSpeed;
            if (key != null) return;
        }

        // Check for deer frequency
        if (prefKey == null || prefKey == PreferenceKey.deer_frequency) {
            String frequencyStr = pref.getString(PreferenceKey.deer_frequency.name(), null);
            // deer_frequency is stored as a ThunderFrequency constant name and deer_speed as a
            // PanSpeed name; each is checked only against its own enum.
            deerFrequency = (frequencyStr != null) ? (ThunderFrequency.valueOf(frequencyStr)) : deerFrequency;
            if (key != null) return;
        }

        // Check for deer direction
        if (prefKey == null || prefKey == PreferenceKey.deer_direction) {
            String directionStr = pref.getString(PreferenceKey.deer_direction.name(), null);
            deerDirection = (directionStr != null) ? (ScrollDirection.valueOf(directionStr)) : deerDirection;
            if (key != null) return;
        }

        // Check for enable firefly
        if (prefKey == null || prefKey == PreferenceKey.enable_firefly) {
            enableFirefly = pref.getBoolean(PreferenceKey.enable_firefly.name(), enableFirefly);
            if (key != null) return;
        }

        // Check for touch firefly preference
        if (prefKey == null || prefKey == PreferenceKey.firefly_touch) {
            fireflyTouch = pref.getBoolean(PreferenceKey.firefly_touch.name(), fireflyTouch);
            if (key != null) return;
        }

        // Check for number of fireflies
        if (prefKey == null || prefKey == PreferenceKey.firefly_amount) {
            String amountStr = pref.getString(PreferenceKey.firefly_amount.name(), null);
            fireflyAmount = (amountStr != null) ? (StarCount.valueOf(amountStr)) : fireflyAmount;
            if (key != null) return;
        }

        // Check for firefly speed preference
        if (prefKey == null || prefKey == PreferenceKey.firefly_speed) {
            String speedStr = pref.getString(PreferenceKey.firefly_speed.name(), null);
            fireflySpeed = (speedStr != null) ? (RefreshRate.valueOf(speedStr)) : fireflySpeed;
            if (key != null) return;
        }

        // Check for greeting preference
        if (prefKey == null || prefKey == PreferenceKey.greeting) {
            greeting = pref.getBoolean(PreferenceKey.greeting.name(), greeting);
            if (key != null) return;
        }

        // Check for greeting night preference
        if (prefKey == null || prefKey == PreferenceKey.greeting_night) {
            greetingNight = pref.getBoolean(PreferenceKey.greeting_night.name(), greetingNight);
            if (key != null) return;
        }

        // Check for greeting night bird display preference
        if (prefKey == null || prefKey == PreferenceKey.greeting_white_bird_night) {
            greetingWhiteBirdNight = pref.getBoolean(PreferenceKey.greeting_white_bird_night.name(), greetingWhiteBirdNight);
            if (key != null) return;
        }

        // Check for greeting disband
        if (prefKey == null || prefKey == PreferenceKey.greeting_disband) {
            String disbandStr = pref.getString(PreferenceKey.greeting_disband.name(), null);
            // GreetingDisband is an enum nested in GreetingSettings; its constant names are the
            // only strings accepted here.
            greetingDisband = (disbandStr != null) ? (GreetingSettings.GreetingDisband.valueOf(disbandStr)) : greetingDisband;
            if (key != null) return;
        }

        // Check for hill scene
        if (prefKey == null || prefKey == PreferenceKey.hill_scene) {
            String sceneStr = pref.getString(PreferenceKey.hill_scene.name(), null);
            hillScene = (sceneStr != null) ? (SceneSelection.valueOf(sceneStr)) : hillScene;
            if (key != null) return;
        }

        // Check for windmill pulling
        if (prefKey == null || prefKey == PreferenceKey.windmill_pulling) {
            windmillPulling = pref.getBoolean(PreferenceKey.windmill_pulling.name(), windmillPulling);
            if (key != null) return;
        }

        // Check for windmill speed
        if (prefKey == null || prefKey == PreferenceKey.windmill_speed) {
            String speedStr = pref.getString(PreferenceKey.windmill_speed.name(), null);
            // Switching windmill_speed to or from BATTERY also changes whether
            // updateBatteryMonitor keeps the monitor running. It also moves
            // WindmillSpeedCalculator between its fixed and battery-scaled branches.
            windmillSpeed = (speedStr != null) ? AnimationSpeed.valueOf(speedStr) : windmillSpeed;
            if (key != null) return;
        }

        // Check for tree wind
        if (prefKey == null || prefKey == PreferenceKey.tree_wind) {
            treeWind = pref.getBoolean(PreferenceKey.tree_wind.name(), treeWind);
            if (key != null) return;
        }

        // Check for tree tap
        if (prefKey == null || prefKey == PreferenceKey.tree_touch) {
            treeTouch = pref.getBoolean(PreferenceKey.tree_touch.name(), treeTouch);
            if (key != null) return;
        }

        // Check for tree leaves wind
        if (prefKey == null || prefKey == PreferenceKey.tree_leaves_wind) {
            treeLeavesWind = pref.getBoolean(PreferenceKey.tree_leaves_wind.name(), treeLeavesWind);
            if (key != null) return;
        }

        // Check for tree leaves tap
        if (prefKey == null || prefKey == PreferenceKey.tree_leaves_touch) {
            treeLeavesTouch = pref.getBoolean(PreferenceKey.tree_leaves_touch.name(), treeLeavesTouch);
            if (key != null) return;
        }

        // Check for tree birds tap
        if (prefKey == null || prefKey == PreferenceKey.tree_birds_touch) {
            treeBirdsTouch = pref.getBoolean(PreferenceKey.tree_birds_touch.name(), treeBirdsTouch);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.tree_accelerometer) {
            // Affects the accelerometer controller through updateAccelerometer, together with the
            // snow and rain accelerometer flags.
            treeAccelerometer = pref.getBoolean(PreferenceKey.tree_accelerometer.name(), treeAccelerometer);
            if (key != null) return;
        }

        // Check for early dawn color scheme
        if (prefKey == null || prefKey == PreferenceKey.earlydawnsky_color) {
            String colorStr = pref.getString(PreferenceKey.earlydawnsky_color.name(), null);
            earlyDawnSkyColor = (colorStr != null) ? (StarColorScheme.valueOf(colorStr)) : earlyDawnSkyColor;
            if (key != null) return;
        }

        // Check for early dawn cloud speed preference
        if (prefKey == null || prefKey == PreferenceKey.earlydawnsky_cloud_speed) {
            String speedStr = pref.getString(PreferenceKey.earlydawnsky_cloud_speed.name(), null);
            earlyDawnSkyCloudSpeed = (speedStr != null) ? (CloudDriftSpeed.valueOf(speedStr)) : earlyDawnSkyCloudSpeed;
            if (key != null) return;
        }

        // Check for early dawn cloud direction preference
        if (prefKey == null || prefKey == PreferenceKey.earlydawnsky_cloud_direction) {
            String directionStr = pref.getString(PreferenceKey.earlydawnsky_cloud_direction.name(), null);
            earlyDawnSkyCloudDirection = (directionStr != null) ? (CloudDirection.valueOf(directionStr)) : earlyDawnSkyCloudDirection;
            if (key != null) return;
        }

        // Check for dawn color scheme
        if (prefKey == null || prefKey == PreferenceKey.dawnsky_color) {
            String colorStr = pref.getString(PreferenceKey.dawnsky_color.name(), null);
            dawnSkyColor = (colorStr != null) ? (HazeColorScheme.valueOf(colorStr)) : dawnSkyColor;
            if (key != null) return;
        }

        // Check for rainbow preference
        if (prefKey == null || prefKey == PreferenceKey.rainbow) {
            String rainbowStr = pref.getString(PreferenceKey.rainbow.name(), null);
            // rainbow is stored as a LightningMode constant name, the same enum used for
            // noonsky_rainbow below.
            rainbow = (rainbowStr != null) ? (LightningMode.valueOf(rainbowStr)) : rainbow;
            if (key != null) return;
        }

        // Check for cloud speed preference
        if (prefKey == null || prefKey == PreferenceKey.cloud_speed) {
            String speedStr = pref.getString(PreferenceKey.cloud_speed.name(), null);
            cloudSpeed = (speedStr != null) ? (CloudDriftSpeed.valueOf(speedStr)) : cloudSpeed;
            if (key != null) return;
        }

        // Check for cloud direction preference
        if (prefKey == null || prefKey == PreferenceKey.cloud_direction) {
            String directionStr = pref.getString(PreferenceKey.cloud_direction.name(), null);
            cloudDirection = (directionStr != null) ? (CloudDirection.valueOf(directionStr)) : cloudDirection;
            if (key != null) return;
        }

        // Check for cloud amount
        if (prefKey == null || prefKey == PreferenceKey.cloud_amount) {
            String amountStr = pref.getString(PreferenceKey.cloud_amount.name(), null);
            cloudAmount = (amountStr != null) ? (CloudDensity.valueOf(amountStr)) : cloudAmount;
            if (key != null) return;
        }

        // Check for halo preference
        if (prefKey == null || prefKey == PreferenceKey.halo) {
            halo = pref.getBoolean(PreferenceKey.halo.name(), halo);
            if (key != null) return;
        }

        // Check for halo speed
        if (prefKey == null || prefKey == PreferenceKey.halo_speed) {
            String speedStr = pref.getString(PreferenceKey.halo_speed.name(), null);
            haloSpeed = (speedStr != null) ? (TransparencyLevel.valueOf(speedStr)) : haloSpeed;
            if (key != null) return;
        }

        // Check for noon color scheme
        if (prefKey == null || prefKey == PreferenceKey.noonsky_color) {
            String colorStr = pref.getString(PreferenceKey.noonsky_color.name(), null);
            noonSkyColor = (colorStr != null) ? (MoonColorScheme.valueOf(colorStr)) : noonSkyColor;
            if (key != null) return;
        }

        // Check for noon rainbow preference
        if (prefKey == null || prefKey == PreferenceKey.noonsky_rainbow) {
            String rainbowStr = pref.getString(PreferenceKey.noonsky_rainbow.name(), null);
            // Read into its own field, so the noon rainbow can differ from the value under the
            // rainbow key.
            noonSkyRainbow = (rainbowStr != null) ? (LightningMode.valueOf(rainbowStr)) : noonSkyRainbow;
            if (key != null) return;
        }

        // Check for noon cloud speed preference
        if (prefKey == null || prefKey == PreferenceKey.noonsky_cloud_speed) {
            String speedStr = pref.getString(PreferenceKey.noonsky_cloud_speed.name(), null);
            noonSkyCloudSpeed = (speedStr != null) ? (CloudDriftSpeed.valueOf(speedStr)) : noonSkyCloudSpeed;
            if (key != null) return;
        }

        // Check for noon cloud direction preference
        if (prefKey == null || prefKey == PreferenceKey.noonsky_cloud_direction) {
            String directionStr = pref.getString(PreferenceKey.noonsky_cloud_direction.name(), null);
            noonSkyCloudDirection = (directionStr != null) ? (CloudDirection.valueOf(directionStr)) : noonSkyCloudDirection;
            if (key != null) return;
        }

        // Check for noon cloud amount
        if (prefKey == null || prefKey == PreferenceKey.noonsky_cloud_amount) {
            String amountStr = pref.getString(PreferenceKey.noonsky_cloud_amount.name(), null);
            noonSkyCloudAmount = (amountStr != null) ? (CloudDensity.valueOf(amountStr)) : noonSkyCloudAmount;
            if (key != null) return;
        }

        // Check for noon halo display preference
        if (prefKey == null || prefKey == PreferenceKey.noonsky_halo) {
            noonSkyHalo = pref.getBoolean(PreferenceKey.noonsky_halo.name(), noonSkyHalo);
            if (key != null) return;
        }

        // Check for noon halo speed
        if (prefKey == null || prefKey == PreferenceKey.noonsky_halo_speed) {
            String speedStr = pref.getString(PreferenceKey.noonsky_halo_speed.name(), null);
            noonSkyHaloSpeed = (speedStr != null) ? (TransparencyLevel.valueOf(speedStr)) : noonSkyHaloSpeed;
            if (key != null) return;
        }

        // Check for noon halo brightness
        if (prefKey == null || prefKey == PreferenceKey.noonsky_halo_brightness) {
            String brightnessStr = pref.getString(PreferenceKey.noonsky_halo_brightness.name(), null);
            noonSkyHaloBrightness = (brightnessStr != null) ? (Brightness.valueOf(brightnessStr)) : noonSkyHaloBrightness;
            if (key != null) return;
        }

        // Check for noon halo color
        if (prefKey == null || prefKey == PreferenceKey.noonsky_halo_color) {
            String colorStr = pref.getString(PreferenceKey.noonsky_halo_color.name(), null);
            noonSkyHaloColor = (colorStr != null) ? (LightTint.valueOf(colorStr)) : noonSkyHaloColor;
            if (key != null) return;
        }

        // Check for evening color scheme
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_color) {
            String colorStr = pref.getString(PreferenceKey.eveningsky_color.name(), null);
            eveningSkyColor = (colorStr != null) ? (SunColorScheme.valueOf(colorStr)) : eveningSkyColor;
            if (key != null) return;
        }

        // Check for evening stars preference
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_stars) {
            eveningSkyStars = pref.getBoolean(PreferenceKey.eveningsky_stars.name(), eveningSkyStars);
            if (key != null) return;
        }

        // Check for evening halo preference
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_halo) {
            eveningSkyHalo = pref.getBoolean(PreferenceKey.eveningsky_halo.name(), eveningSkyHalo);
            if (key != null) return;
        }

        // Check for evening halo speed
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_halo_speed) {
            String speedStr = pref.getString(PreferenceKey.eveningsky_halo_speed.name(), null);
            eveningSkyHaloSpeed = (speedStr != null) ? (TransparencyLevel.valueOf(speedStr)) : eveningSkyHaloSpeed;
            if (key != null) return;
        }

        // Check for evening halo brightness
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_halo_brightness) {
            String brightnessStr = pref.getString(PreferenceKey.eveningsky_halo_brightness.name(), null);
            eveningSkyHaloBrightness = (brightnessStr != null) ? (Brightness.valueOf(brightnessStr)) : eveningSkyHaloBrightness;
            if (key != null) return;
        }

        // Check for evening sky cloud speed preference
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_cloud_speed) {
            String speedStr = pref.getString(PreferenceKey.eveningsky_cloud_speed.name(), null);
            eveningSkyCloudSpeed = (speedStr != null) ? (CloudDriftSpeed.valueOf(speedStr)) : eveningSkyCloudSpeed;
            if (key != null) return;
        }

        // Check for evening sky cloud direction preference
        if (prefKey == null || prefKey == PreferenceKey.eveningsky_cloud_direction) {
            String directionStr = pref.getString(PreferenceKey.eveningsky_cloud_direction.name(), null);
            eveningSkyCloudDirection = (directionStr != null) ? (CloudDirection.valueOf(directionStr)) : eveningSkyCloudDirection;
            if (key != null) return;
        }

        // Check for night sky mode
        if (prefKey == null || prefKey == PreferenceKey.nightsky_mode) {
            String nightModeStr = pref.getString(PreferenceKey.nightsky_mode.name(), null);
            // nightsky_mode is stored as a SkyTheme constant name; an unmatched string throws like
            // every other enum setting.
            nightSkyMode = (nightModeStr != null) ? (SkyTheme.valueOf(nightModeStr)) : nightSkyMode;
            if (key != null) return;
        }

        // Check for moon shape
        if (prefKey == null || prefKey == PreferenceKey.moon_shape) {
            String moonShapeStr = pref.getString(PreferenceKey.moon_shape.name(), null);
            // BATTERY keeps the battery monitor started. The value only reaches the brightness
            // controller in updateSkyLayers for dynamic modes or night skies.
            moonShape = (moonShapeStr != null) ? (MoonDisplayMode.valueOf(moonShapeStr)) : moonShape;
            if (key != null) return;
        }

        // Check for night sky bottom cloud
        if (prefKey == null || prefKey == PreferenceKey.nightsky_bottom_clouds) {
            nightSkyBottomClouds = pref.getBoolean(PreferenceKey.nightsky_bottom_clouds.name(), nightSkyBottomClouds);
            if (key != null) return;
        }

        // Check for night sky sparkling stars
        if (prefKey == null || prefKey == PreferenceKey.star_sparkling) {
            starSparkling = pref.getBoolean(PreferenceKey.star_sparkling.name(), starSparkling);
            if (key != null) return;
        }

        // Check for shooting star tap
        if (prefKey == null || prefKey == PreferenceKey.shooting_star_tap) {
            shootingStarTap = pref.getBoolean(PreferenceKey.shooting_star_tap.name(), shootingStarTap);
            if (key != null) return;
        }

        // Check for shooting star frequency
        if (prefKey == null || prefKey == PreferenceKey.shooting_star_frequency) {
            String frequencyStr = pref.getString(PreferenceKey.shooting_star_frequency.name(), null);
            // shooting_star_frequency is stored as an IntervalOption name, while bird_frequency
            // above uses the ShootingStarFrequency enum.
            shootingStarFrequency = (frequencyStr != null) ? (IntervalOption.valueOf(frequencyStr)) : shootingStarFrequency;
            if (key != null) return;
        }

        // Check for night sky cloud speed preference
        if (prefKey == null || prefKey == PreferenceKey.nightsky_cloud_speed) {
            String speedStr = pref.getString(PreferenceKey.nightsky_cloud_speed.name(), null);
            nightSkyCloudSpeed = (speedStr != null) ? (CloudDriftSpeed.valueOf(speedStr)) : nightSkyCloudSpeed;
            if (key != null) return;
        }

        // Check for night sky cloud direction preference
        if (prefKey == null || prefKey == PreferenceKey.nightsky_cloud_direction) {
            String directionStr = pref.getString(PreferenceKey.nightsky_cloud_direction.name(), null);
            nightSkyCloudDirection = (directionStr != null) ? (CloudDirection.valueOf(directionStr)) : nightSkyCloudDirection;
            if (key != null) return;
        }

        // Check for aurora with moon preference
        if (prefKey == null || prefKey == PreferenceKey.aurora_moon_enabled) {
            auroraMoonEnabled = pref.getBoolean(PreferenceKey.aurora_moon_enabled.name(), auroraMoonEnabled);
            if (key != null) return;
        }

        // Check for aurora with battery preference
        if (prefKey == null || prefKey == PreferenceKey.aurora_battery_enabled) {
           // One of the settings that requires the battery monitor in updateBatteryMonitor.
           auroraBatteryEnabled = pref.getBoolean(PreferenceKey.aurora_battery_enabled.name(), auroraBatteryEnabled);
           if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.aurora_battery_full_plugged_in) {
           auroraBatteryFullPluggedIn = pref.getBoolean(PreferenceKey.aurora_battery_full_plugged_in.name(), auroraBatteryFullPluggedIn);
           if (key != null) return;
        }

        // Check for aurora color style
        if (prefKey == null || prefKey == PreferenceKey.aurora_color_style) {
            String aurorColorStyleStr = pref.getString(PreferenceKey.aurora_color_style.name(), null);
            auroraColorStyle = (aurorColorStyleStr != null) ? ColorScheme.valueOf(aurorColorStyleStr) : auroraColorStyle;
            if (key != null) return;
        }

        // Check for thunder sky type
        if (prefKey == null || prefKey == PreferenceKey.thunder_sky_type) {
            String nightSkyTypeStr = pref.getString(PreferenceKey.thunder_sky_type.name(), null);
            thunderSkyType = (nightSkyTypeStr != null) ? ThunderColor.valueOf(nightSkyTypeStr) : thunderSkyType;
            if (key != null) return;
        }

        // Check for lightning tap
        if (prefKey == null || prefKey == PreferenceKey.lightning_tap) {
            // lightning_tap and lightning_random each have a separate vibrate flag, read in the
            // blocks that follow.
            lightningTap = pref.getBoolean(PreferenceKey.lightning_tap.name(), lightningTap);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.lightning_tap_vibrate) {
            lightningTapVibrate = pref.getBoolean(PreferenceKey.lightning_tap_vibrate.name(), lightningTapVibrate);
            if (key != null) return;
        }

        // Check for lightning random
        if (prefKey == null || prefKey == PreferenceKey.lightning_random) {
            lightningRandom = pref.getBoolean(PreferenceKey.lightning_random.name(), lightningRandom);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.lightning_random_vibrate) {
            lightningRandomVibrate = pref.getBoolean(PreferenceKey.lightning_random_vibrate.name(), lightningRandomVibrate);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.lightning_cloud_flash) {
            lightningCloudFlash = pref.getBoolean(PreferenceKey.lightning_cloud_flash.name(), lightningCloudFlash);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.lightning_screen_flash) {
            lightningScreenFlash = pref.getBoolean(PreferenceKey.lightning_screen_flash.name(), lightningScreenFlash);
            if (key != null) return;
        }

        if (prefKey == null || prefKey == PreferenceKey.lightning_frequency) {
            String frequencyStr = pref.getString(PreferenceKey.lightning_frequency.name(), null);
            lightningFrequency = (frequencyStr != null) ? LightningFrequency.valueOf(frequencyStr) : lightningFrequency;
            if (key != null) return;
        }

        // Last block, so it needs no early return. Control reaches it only on a full load, for
        // thunder_cloud_drag itself, or for a sky time key whose mode flags were equal. Every
        // other PreferenceKey constant returns earlier from its own block.
        if (prefKey == null || prefKey == PreferenceKey.thunder_cloud_drag) {
            thunderCloudDrag = pref.getBoolean(PreferenceKey.thunder_cloud_drag.name(), thunderCloudDrag);
        }
    }

    /**
     * Updates battery monitor based on the state of settings.
     *
     * Activates the battery monitor if it needs to be registered,
     * and vice-versa.
     */
    private void updateBatteryMonitor() {
        // Apply reserve battery preference to battery monitor
        batteryMonitor.setReserveBattery(reserveBattery);

        // setReserveBattery above runs outside the lock on every refresh, whether or not the
        // monitor is running. Inside the lock the monitor is needed when any of four settings asks
        // for it or the hook is enabled. Example: reserveBattery false and moonShape BATTERY give
        // requireBattery true, so a stopped monitor is started once; a second refresh with the
        // same settings finds the flag set and does nothing.
        synchronized (batteryLock) {
            // Activate monitor if there are settings that use it
            boolean requireBattery = (reserveBattery
                    || moonShape == MoonDisplayMode.BATTERY
                    || auroraBatteryEnabled
                    || windmillSpeed == AnimationSpeed.BATTERY);

            // Check if anything relies on the preference hook
            PreferenceHook preferenceHook = getPreferenceHook();
            // The hook can only add a reason to run the monitor; it never stops a monitor that a
            // setting requires.
            boolean hookNeedsBattery = (preferenceHook != null && preferenceHook.isEnabled());
            if (hookNeedsBattery) {
                requireBattery = true;
            }

            // Check if state has changed
            if (requireBattery) {
                // The active flag makes start and stop calls alternate: start runs only from
                // inactive and stop only from active. Refreshes with unchanged settings make no
                // calls.
                if (!batteryMonitorActive) {
                    batteryMonitor.start();
                    batteryMonitorActive = true;
                }
            }
            else {
                if (batteryMonitorActive) {
                    batteryMonitor.stop();
                    batteryMonitorActive = false;
                }
            }
        }
    }

    /**
     * Updates the auto time scheduler based on the state of settings.
     *
     * Activates the auto time scheduler if it needs to be registered,
     * and vice-versa.
     */
    private void updateAutoTime() {
        // Check if auto time scheduler is required for settings
        synchronized (autoTimeLock) {
            // Only DYNAMIC_AUTO_TIME needs the scheduler. Switching to a static or manual mode
            // stops it if it was running.
            boolean requireAutoTime = (skyTime == SkyMode.DYNAMIC_AUTO_TIME);

            // Register auto time scheduler if required
            if (requireAutoTime) {
                if (!autoTimeActive) {
                    autoTimeScheduler.start();
                    autoTimeActive = true;
                }
            }
            else {
                if (autoTimeActive) {
                    autoTimeScheduler.stop();
                    autoTimeActive = false;
                }
            }
        }
    }

    /**
     * Starts the accelerometer controller when any of the tree, snow or rain accelerometer flags
     * is true and stops it when all three are false. It uses the same flag-under-lock pattern as
     * the other two update methods.
     */
    private void updateAccelerometer() {
        // Check if accelerometer is required for settings
        synchronized (accelerometerLock) {
            boolean requireAccelerometer = (treeAccelerometer
                    || displaySnowAccelerometer
                    || displayRainAccelerometer);

            // Register accelerometer if required
            if (requireAccelerometer) {
                if (!accelerometerActive) {
                    accelerometerController.start();
                    accelerometerActive = true;
                }
            }
            else {
                if (accelerometerActive) {
                    accelerometerController.stop();
                    accelerometerActive = false;
                }
            }
        }
    }

    /**
     * Updates the brightness controller and the sky time manager for the selected sky time.
     */
    private void updateSkyLayers() {
        // skyTime is read once into a local, so the check and the setStrategy call see the same
        // mode even if another change rewrites the volatile field in between.
        SkyMode selectedSkyTime = skyTime;

        // Pass the moon shape to the brightness controller
        if (selectedSkyTime.isDynamic || selectedSkyTime.sky.starry) {
            // Whenever a night sky can show: any dynamic mode, or a static starry sky. For dynamic
            // modes the sky is not read. Otherwise the controller keeps the mode it was last given.
            moonBrightness.setMode(moonShape);
        }

        // Called on every refresh, whether or not the mode changed.
        skyTimeManager.setStrategy(selectedSkyTime);
    }

    /**
     * Updates all services, monitors, and other components based on
     * the current state of settings.
     */
    private void refreshAll() {
        // Each update compares the current settings with its own active flag. refreshAll can
        // therefore run after every change, unrelated keys included, and start or stop only what
        // the new values require.
        updateBatteryMonitor();
        updateAutoTime();
        updateAccelerometer();
        updateSkyLayers();
    }

    /**
     * Returns the name of the SharedPreferences object used
     * by this settings class.
     *
     * @return preferences name.
     */
    public String getPreferencesName() {
        // The same name passed to the constructor and used to open the preferences.
        return preferencesName;
    }

    /**
     * Unregisters the settings from preference change notifications.
     */
    public void unregisterListener() {
        // Only detaches this listener. Services already running stay as they are, and the fields
        // keep their last read values.
        SharedPreferences pref = preferences;
        pref.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns the preference hook for the settings.
     *
     * When the hook is enabled, the battery monitor stays registered.
     *
     * @return preference hook.
     */
    public PreferenceHook getPreferenceHook() {
        return preferenceHook;
    }

    /**
     * Runs for the constructor's initial load with a null key and for every later change. Fields
     * are updated first, so the hook, the listener and refreshAll all see the new values. The hook
     * is notified before refreshAll because updateBatteryMonitor asks it isEnabled, and reset runs
     * only after that read. An unknown key changes no field but still goes through every later
     * step.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Set the specific preference value
        applyPreference(pref, key);

        // Notify the preference hook of the changed preference value
        preferenceHook.onPreferenceChanged(pref, key);

        // Notify settings listeners of changes
        SettingsListener listener = settingsListener;
        listener.onSettingsChanged(this);

        // Update all objects
        refreshAll();

        // Give the preference hook the opportunity to reset its state
        preferenceHook.reset();
    }

    /**
     * Preference keys.
     *
     * The name of the enum value is the preference key.
     */
    public enum PreferenceKey {
        /**
         * Constant order does not matter here: applyPreference looks keys up by name with valueOf
         * and compares constants by identity. Renaming a constant changes the key looked up in the
         * preference file, so values stored under the old name would no longer be read.
         */
        reserve_battery,
        enable_parallax,
        camera_speed,
        offset_auto_change,
        parallax_amount,
        parallax_off_position,
        /**
         * These fourteen skytime keys form the group that makes applyPreference reread every sky
         * time setting together.
         */
        skytime_single,
        skytime_multi,
        skytime_single_sky,
        skytime_multi_auto_time,
        skytime_multi_early_dawn_enabled,
        skytime_multi_dawn_enabled,
        skytime_multi_afternoon_enabled,
        skytime_multi_evening_enabled,
        skytime_multi_night_enabled,
        skytime_multi_early_dawn_time,
        skytime_multi_dawn_time,
        skytime_multi_afternoon_time,
        skytime_multi_evening_time,
        skytime_multi_night_time,
        display_snow,
        display_snow_dim_sky,
        display_snow_amount,
        display_snow_accelerometer,
        display_snow_speed,
        display_snow_wind,
        enable_snow_boom,
        display_rain,
        display_rain_amount,
        display_rain_accelerometer,
        display_rain_speed,
        display_rain_wind,
        enable_rain_boom,
        wind_amount,
        play_bird_sounds,
        play_flock_bird_sounds,
        play_greeting_bird_sounds,
        play_sparrow_sounds,
        play_thunder_sounds,
        sound_volume,
        bird_speed,
        bird_touch,
        bird_direction,
        bird_frequency,
        deer_speed,
        deer_frequency,
        deer_direction,
        enable_firefly,
        firefly_touch,
        firefly_amount,
        firefly_speed,
        greeting,
        greeting_night,
        greeting_white_bird_night,
        greeting_disband,
        hill_scene,
        windmill_speed,
        windmill_pulling,
        tree_wind,
        tree_touch,
        tree_leaves_wind,
        tree_leaves_touch,
        tree_birds_touch,
        tree_accelerometer,

        earlydawnsky_color,
        earlydawnsky_cloud_speed,
        earlydawnsky_cloud_direction,
        dawnsky_color,
        rainbow,
        cloud_speed,
        cloud_direction,
        cloud_amount,
        halo,
        halo_speed,
        noonsky_color,
        noonsky_rainbow,
        noonsky_cloud_amount,
        noonsky_cloud_speed,
        noonsky_cloud_direction,
        noonsky_halo,
        noonsky_halo_speed,
        noonsky_halo_brightness,
        noonsky_halo_color,
        eveningsky_color,
        eveningsky_stars,
        eveningsky_halo,
        eveningsky_halo_speed,
        eveningsky_halo_brightness,
        eveningsky_cloud_speed,
        eveningsky_cloud_direction,
        nightsky_mode,
        moon_shape,
        nightsky_bottom_clouds,
        star_sparkling,
        shooting_star_tap,
        shooting_star_frequency,
        nightsky_cloud_speed,
        nightsky_cloud_direction,
        aurora_moon_enabled,
        aurora_battery_enabled,
        aurora_battery_full_plugged_in,
        aurora_color_style,
        thunder_sky_type,
        lightning_tap,
        lightning_tap_vibrate,
        lightning_random,
        lightning_random_vibrate,
        lightning_screen_flash,
        lightning_cloud_flash,
        lightning_frequency,
        thunder_cloud_drag,
    }

    /**
     * Holds the executor service passed to the settings.
     */
    public class ExecutorHolder {
        /**
         * Set once in the constructor; the holder adds no behaviour beyond carrying the reference.
         */
        public final ExecutorService executor;

        public ExecutorHolder(ExecutorService executor) {
            this.executor = executor;
        }
    }

    /**
     * A static nested class with a private constructor, so only SkySettings can create it. It
     * holds an explicit reference to the settings instead of an outer instance.
     */
    public static class WindmillSpeedCalculator {
        private final SkySettings settings;

        private WindmillSpeedCalculator(SkySettings settings) {
            this.settings = settings;
        }

        /**
         * Returns the windmill speed for the current windmill_speed setting. SLOW, MEDIUM and FAST
         * return the constant's normalSpeed; BATTERY returns a value scaled by the battery level.
         */
        public float calculate() {
            SkySettings settings = this.settings;
            AnimationSpeed mode = settings.windmillSpeed;

            float speed;
            switch (mode) {
                case SLOW:
                case MEDIUM:
                case FAST:
                    speed = mode.normalSpeed;
                    break;
                case BATTERY:
                    // Based on battery level, interpolate animation speed between
                    // battery mode and normal speed
                    float ratio = settings.batteryMonitor.getLevel();
                    // A linear interpolation: a level of 0 gives batterySpeed and a level of 1
                    // gives normalSpeed. For example, batterySpeed 0.2 and normalSpeed 1.0 at
                    // level 0.5 give 0.5 × 0.8 + 0.2 = 0.6. A level outside 0 to 1 would
                    // extrapolate past either end.
                    float min = mode.batterySpeed;
                    float max = mode.normalSpeed;
                    speed = ratio * (max - min) + min;
                    break;
                default:
                    // Any AnimationSpeed constant other than the four cases above lands here and
                    // throws, so a constant added to that enum needs a case here.
                    throw new IllegalStateException("Invalid value for windmill speed mode: " + mode);
            }

            return speed;
        }
    }
}
