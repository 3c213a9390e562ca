/*
 * Stand-in for the moon-phase library the wallpaper was built against, which is not served.
 * It hands on to commons-suncalc and gives the moon's illuminated fraction on the scale the
 * wallpaper uses for its fixed moons: 0 new, 0.1 crescent, 0.25 half, 0.5 full.
 */
package astro.moon;

import org.shredzone.commons.suncalc.MoonIllumination;

import java.util.Calendar;

public class MoonCalculator {

    public Moon calculate(Calendar time) {
        return new Moon(MoonIllumination.compute().on(time).execute().getFraction() * 0.5);
    }

    public static class Moon {
        private final double illumination;

        Moon(double illumination) {
            this.illumination = illumination;
        }

        public double getIllumination() {
            return illumination;
        }
    }
}
