/*
 * Turns a millisecond timestamp into a localized "time ago" phrase from string resources. The gap
 * from now is made absolute, so future times read like past ones. The gap is then sorted into a
 * bucket by thresholds, and the matching resource is formatted with a rounded count. Finally the
 * phrase is wrapped in optional prefix and suffix resources.
 */
package com.ralroza.android.myTown.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.ralroza.android.myTown.R;

import java.util.Date;

public class TimeAgo {

	protected Context context;

	public TimeAgo(Context context){
		this.context = context;
	}

	/**
	 * The timeAgo method
	 * 
	 * @param date Long
	 * @return String
	 */
	@SuppressLint("StringFormatInvalid")
	public String timeAgo(long date){
		long timePast = (new Date()).getTime() - date;
		timePast = Math.abs(timePast);

		Resources res = this.context.getResources();
		String text = "";

		String prefix = res.getString(R.string.time_ago_prefix);
		String suffix = res.getString(R.string.time_ago_suffix);

		// whole seconds only: the division is done on longs
		double seconds = (double)(timePast / 1000L);
		// Larger units are fractional doubles; for a 100000 ms gap, seconds is 100 and minutes is
		// about 1.67, so the minutes branch formats round(1.67) = 2.
		double minutes = (seconds / 60.0);
		double hours = (minutes / 60.0);
		double days = (hours / 24.0);
		double years = (days / 365.0);

		if(seconds < 45){
			text = res.getString(R.string.time_ago_seconds, Math.round(seconds));
		}
		else if(seconds < 90){
			text = res.getString(R.string.time_ago_minute, 1);
		}
		else if (minutes < 45){
			text = res.getString(R.string.time_ago_minutes, Math.round(minutes));
		}
		else if (minutes < 90){
			text = res.getString(R.string.time_ago_hour, 1);
		}
		else if (hours < 24){
			text = res.getString(R.string.time_ago_hours, Math.round(hours));
		}
		else if (hours < 42){
			text = res.getString(R.string.time_ago_day, 1);
		}
		else if(days < 30){
			text = res.getString(R.string.time_ago_days, Math.round(days));
		}
	    else if(days < 45){
	    	text = res.getString(R.string.time_ago_month, 1);
	    }
		else if (days < 365){
			// Months are days / 30 rounded, so 200 days gives 6.67 and shows 7.
			text = res.getString(R.string.time_ago_months, Math.round(days / 30));
		}
		else if (years < 1.5){
			text = res.getString(R.string.time_ago_year,  1);
		}
		else{
			text = res.getString(R.string.time_ago_years, Math.round(years));
		}

		StringBuilder builder = new StringBuilder();
		// Prefix and suffix are each added with a joining space only when non-empty, and the final
		// trim removes any edge whitespace.
		if(prefix != null && prefix.length() > 0){
			builder.append(prefix);
			builder.append(" ");
		}
		builder.append(text);
		if(suffix != null && suffix.length() > 0){
			builder.append(" ");
			builder.append(suffix);
		}

		return builder.toString().trim();
		
	}
		
	/**
	 * 
	 * @param date Date
	 * @return String returns Strings like this 2 min ago
	 */
	public String timeAgo(Date date){
		// A null date throws NullPointerException here.
		return this.timeAgo(date.getTime());
	}
	
}
