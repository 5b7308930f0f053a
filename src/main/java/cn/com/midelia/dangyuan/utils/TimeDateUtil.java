/*
 * Builds the current local time from the default Calendar as a "yyyy-MM-dd HH:mm:ss" string,
 * zero-padding every field except the year.
 */
package cn.com.midelia.dangyuan.utils;

import java.util.Calendar;

public class TimeDateUtil {
	public static String getDate(){
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));  
		// Calendar.MONTH counts from 0, so January reads 0 and becomes 1 here.
		int monthcut = c.get(Calendar.MONTH)+1;
		String month;
		// Single digits get a leading zero, e.g. 3 becomes "03" and 12 stays "12"; the same
		// pattern repeats below.
		if(monthcut < 10){
			month = "0"+monthcut;
		}else{
			month = "" + monthcut;
		}
		int daycut = c.get(Calendar.DAY_OF_MONTH);
		String day;
		if(daycut < 10){
			day = "0"+daycut;
		}else{
			day = "" + daycut;
		}
		// HOUR_OF_DAY is 0–23, so 9 PM gives "21".
		int hourcut = c.get(Calendar.HOUR_OF_DAY);
		String hour;
		if(hourcut < 10){
			hour = "0"+hourcut;
		}else{
			hour = "" + hourcut;
		}
		int minutescut =c.get(Calendar.MINUTE);
		String minutes;
		if(minutescut < 10){
			minutes = "0"+minutescut;
		}else{
			minutes = "" + minutescut;
		}
		int secondcut = c.get(Calendar.SECOND);
		String second;
		if(secondcut < 10){
			second = "0"+secondcut;
		}else{
			second = "" + secondcut;
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day +" " + hour + ":" + minutes + ":" + second );
		
		return sbBuffer.toString();
	}
}
