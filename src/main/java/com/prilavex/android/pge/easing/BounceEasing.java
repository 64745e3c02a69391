package com.prilavex.android.pge.easing;

/**
 * This class is used to provide a easing function that will cause a 0-1 value to bounce when the value
 * reaches 1.
 */
public final class BounceEasing
{
	/**
	 * A function that returns a transformed value for the returned time function.<br>
	 * The value of the function is alway 0 when time == 0 and is always 1 when time == 1.
	 * 
	 * @param time Time value that will be used to calculate the output
	 * @return A value from 0-1 which is the value of the Bouncing Easing function outlined above
	 */
	public static double easeOutBounce(float time)
	{
		double response;
		// Four parabolas with coefficient 7.5625, which is 2.75 squared, so the first reaches 1 at
		// time 1/2.75.
		if (time < (1 / 2.75))
		{
			response = (7.5625 * time * time);
		}
		else if (time < (2 / 2.75))
		{
			// time is shifted before the second read, since Java evaluates left to right.
			response = (7.5625 * (time -= (1.5 / 2.75)) * time + 0.75);
		}
		else if (time < (2.5 / 2.75))
		{
			response = (7.5625 * (time -= (2.25 / 2.75)) * time + 0.9375);
		}
		else
		{
			// At time 1 this gives 0.015625 + 0.984375 = 1; inputs outside 0-1 are not clamped.
			response = (7.5625 * (time -= (2.625 / 2.75)) * time + 0.984375);
		}
		return response;
	}
}
