/*
 * A time picker dialog that, while checking is enabled and a TimeReceiver is set, refuses times
 * earlier than the receiver's calendar by moving the picker back to that hour and minute. A flag
 * marks that move so the change it fires is skipped instead of being checked again.
 */
package com.obvizo.mygoodbarber.ui_elements;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.obvizo.mygoodbarber.utils.TimeReceiver;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.Calendar;

public class BoundTimePickerDialog extends TimePickerDialog {

	private TimeReceiver receiver;
	private boolean checking;
	/**
	 * Set just before the picker is moved back; the next onTimeChanged call clears it and returns
	 * without checking.
	 */
	private boolean settingCurrentTime = false;
	
	public BoundTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public void setTimeReceiver(TimeReceiver receiver){
		this.receiver = receiver;
	}
	
	public void enableChecking(){
		checking = true;
	}
	
	public void disableChecking(){
		checking = false;
	}
	
	public boolean isCheckingEnabled(){
		return checking;
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if(settingCurrentTime)
		{
			settingCurrentTime = false;
			return;
		}
		
		GBLog.d(getClass().getName(),"onTimeChanged");
		if(!checking)
			return;
		
		if(receiver == null)
			return;

		int hourNow = receiver.getCalendar().get(Calendar.HOUR_OF_DAY);
		int minuteNow = receiver.getCalendar().get(Calendar.MINUTE);
		
		// Earlier means a smaller hour, or the same hour with a smaller minute, within one day.
		// Example: now 14:30, picking 14:15 moves back to 14:30, while 15:00 or 14:45 is kept.
		if(hourOfDay < hourNow || (hourOfDay == hourNow && minute < minuteNow)){
			GBLog.d(getClass().getName(),"not valid time");
			settingCurrentTime = true;
			view.setCurrentHour(hourNow);
			view.setCurrentMinute(minuteNow);
		}
		
	}
	
	
	
}
