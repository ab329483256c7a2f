package com.ralrolia.anchayhomnay;

/**
 * Vietnamese lunisolar calendar (âm lịch): a month starts on the local day
 * that holds a new moon, month 11 holds the winter solstice, and in a year of
 * 13 months the first month with no major solar term is the leap month.
 */
public class VietCalendar {

	private static final double SYNODIC_MONTH = 29.530588853;
	// Julian day of the first new moon of 1900 (k = 0)
	private static final double NEW_MOON_0 = 2415021.076998695;

	/**
	 * @param timeZone hours plus minutes / 100, e.g. 7.00 or 5.30
	 * @return {lunar day, lunar month, lunar year, 1 if leap month else 0}
	 */
	public static int[] convertSolar2Lunar(int dd, int mm, int yy, double timeZone) {
		int hours = (int) timeZone;
		// 5.30 gives 5 + 30/60 = 5.5 hours; rounding absorbs float error such as 29.9999 minutes.
		double zone = hours + Math.round((timeZone - hours) * 100) / 60.0;
		int dayNumber = jdFromDate(dd, mm, yy);
		// Mean-motion estimate only; the true new moon may fall either side of it, hence the check
		// that follows.
		int k = (int) Math.floor((dayNumber - NEW_MOON_0) / SYNODIC_MONTH);
		int monthStart = newMoonDay(k + 1, zone);
		if (monthStart > dayNumber) {
			monthStart = newMoonDay(k, zone);
		}
		// a11 and b11 end up as the starts of the two month 11s that enclose the date.
		int a11 = lunarMonth11(yy, zone);
		int b11 = a11;
		int lunarYear;
		if (a11 >= monthStart) {
			lunarYear = yy;
			a11 = lunarMonth11(yy - 1, zone);
		} else {
			lunarYear = yy + 1;
			b11 = lunarMonth11(yy + 1, zone);
		}
		int lunarDay = dayNumber - monthStart + 1;
		// Months are 29 or 30 days long, so dividing by 29 counts whole months for up to 13 of
		// them, e.g. 59 days gives 2.
		int diff = (monthStart - a11) / 29;
		int lunarLeap = 0;
		int lunarMonth = diff + 11;
		// Twelve months span about 354 days and thirteen about 384, so more than 365 means this
		// span holds a leap month.
		if (b11 - a11 > 365) {
			int leapMonthDiff = leapMonthOffset(a11, zone);
			// From the leap month on, months take the number one lower; the leap month repeats the
			// previous number.
			if (diff >= leapMonthDiff) {
				lunarMonth = diff + 10;
				if (diff == leapMonthDiff) {
					lunarLeap = 1;
				}
			}
		}
		if (lunarMonth > 12) {
			lunarMonth -= 12;
		}
		// Months 11 and 12 at the start of the span come before the new year, so they belong to
		// the previous lunar year.
		if (lunarMonth >= 11 && diff < 4) {
			lunarYear--;
		}
		return new int[] { lunarDay, lunarMonth, lunarYear, lunarLeap };
	}

	// Julian day number of a Gregorian date (Julian calendar before 15/10/1582)
	private static int jdFromDate(int dd, int mm, int yy) {
		// Jan and Feb count as months 10 and 11 of the previous year, putting the leap day at the
		// year's end.
		int a = (14 - mm) / 12;
		int y = yy + 4800 - a;
		int m = mm + 12 * a - 3;
		int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
		// 2299161 is 15/10/1582, the first Gregorian day.
		if (jd >= 2299161) {
			// Adding 38 turns the Julian constant -32083 into the Gregorian one, -32045.
			jd = jd - y / 100 + y / 400 + 38;
		}
		return jd;
	}

	// Julian day (UT) of the k-th new moon after NEW_MOON_0
	private static double newMoon(int k) {
		double t = k / 1236.85;
		double t2 = t * t;
		double t3 = t2 * t;
		double dr = Math.PI / 180;
		double jd1 = 2415020.75933 + SYNODIC_MONTH * k + 0.0001178 * t2 - 0.000000155 * t3
				+ 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
		double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
		double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
		double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
		double c1 = (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m)
				- 0.4068 * Math.sin(mpr * dr) + 0.0161 * Math.sin(dr * 2 * mpr)
				- 0.0004 * Math.sin(dr * 3 * mpr) + 0.0104 * Math.sin(dr * 2 * f)
				- 0.0051 * Math.sin(dr * (m + mpr)) - 0.0074 * Math.sin(dr * (m - mpr))
				+ 0.0004 * Math.sin(dr * (2 * f + m)) - 0.0004 * Math.sin(dr * (2 * f - m))
				- 0.0006 * Math.sin(dr * (2 * f + mpr)) + 0.0010 * Math.sin(dr * (2 * f - mpr))
				+ 0.0005 * Math.sin(dr * (2 * mpr + m));
		double deltaT = t < -11
				? 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
				: -0.000278 + 0.000265 * t + 0.000262 * t2;
		return jd1 + c1 - deltaT;
	}

	// Sun's ecliptic longitude in radians at Julian day jdn (UT)
	private static double sunLongitude(double jdn) {
		double t = (jdn - 2451545.0) / 36525;
		double t2 = t * t;
		double dr = Math.PI / 180;
		double m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2;
		double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
		double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m)
				+ (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m) + 0.000290 * Math.sin(dr * 3 * m);
		double l = (l0 + dl) * dr;
		l = l - Math.PI * 2 * Math.floor(l / (Math.PI * 2));
		return l;
	}

	private static int newMoonDay(int k, double zone) {
		// Julian days begin at noon, so +0.5 moves to midnight, and zone/24 shifts to local time.
		return (int) Math.floor(newMoon(k) + 0.5 + zone / 24);
	}

	// which of the twelve 30° sectors the sun is in at the start of the local day
	private static int sunSector(int dayNumber, double zone) {
		// dayNumber - 0.5 is UT midnight; subtracting zone/24 gives local midnight. Multiplying
		// radians by 6/π gives 0 to 11.
		return (int) Math.floor(sunLongitude(dayNumber - 0.5 - zone / 24) / Math.PI * 6);
	}

	// first day of the lunar month 11 that holds the winter solstice of year yy
	private static int lunarMonth11(int yy, double zone) {
		int off = jdFromDate(31, 12, yy) - 2415021;
		int k = (int) Math.floor(off / SYNODIC_MONTH);
		int nm = newMoonDay(k, zone);
		// Sector 9 or more (270° and up) means the solstice came before this new moon, so month 11
		// began one month earlier.
		if (sunSector(nm, zone) >= 9) {
			nm = newMoonDay(k - 1, zone);
		}
		return nm;
	}

	// how many months after month 11 (starting on a11) the leap month falls
	private static int leapMonthOffset(int a11, double zone) {
		// Adding 0.5 rounds to the nearest new-moon index.
		int k = (int) Math.floor((a11 - NEW_MOON_0) / SYNODIC_MONTH + 0.5);
		int i = 1;
		int arc = sunSector(newMoonDay(k + i, zone), zone);
		int last;
		do {
			last = arc;
			i++;
			arc = sunSector(newMoonDay(k + i, zone), zone);
		} while (arc != last && i < 14);
		return i - 1;
	}
}
