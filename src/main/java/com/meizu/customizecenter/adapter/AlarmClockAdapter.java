/*
 * Shows a list of alarms in a RecyclerView, one row per AlarmInfo with its time, title, repeat
 * days and an on/off word. onCreateViewHolder inflates a row and caches its four TextViews in an
 * AlarmClockViewHolder. onBindViewHolder then fills those views in two passes, text first and
 * color second. The enabled and disabled colors are read from resources once, in the constructor,
 * and reused on every bind.
 */
package com.meizu.customizecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.customizecenter.AppResources;
import com.meizu.customizecenter.model.ringtone.AlarmInfo;
import com.meizu.customizecenter.util.SystemUtils;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class AlarmClockAdapter extends RecyclerView.Adapter {

	/**
	 * May be null; getItemCount then reports zero, so no bind ever indexes into it.
	 */
	private List<AlarmInfo> alarms = null;
	private Context context;
	private int colorOn = 0;
	private int colorOff = 0;

	public AlarmClockAdapter(List<AlarmInfo> mAlarms, Context m_context) {
		this.alarms = mAlarms;
		this.context = m_context;
		initColors();
	}

	/**
	 * Reads resources through context, so it must run after context is assigned, which is why the
	 * constructor sets context first.
	 */
	private void initColors() {
		colorOn = context.getResources()
                .getColor(AppResources.ColorIds.black);
		colorOff = context.getResources()
                .getColor(AppResources.ColorIds.darkgray);
	}

	/**
	 * alarm view holder
	 */
	public static class AlarmClockViewHolder extends RecyclerView.ViewHolder {
		public TextView hourMinuteText;
		public TextView labelText;
		public TextView daysText;
		public TextView enableText;

		public AlarmClockViewHolder(View itemView) {
			super(itemView);
    	}
    }
	/**
	 * create an alarm view holder from data view
	 */
	public AlarmClockViewHolder createAlarmViewHolder(ViewGroup parent, int viewType) {
		// find layout
		View layout = View.inflate(parent.getContext(),AppResources.LayoutIds.alarm_clock_item, null);
		// find items
		AlarmClockViewHolder holder = new AlarmClockViewHolder(layout);
		// The lookups run once per inflated row, and later binds reuse these cached views instead
		// of searching the layout again.
		holder.hourMinuteText = (TextView)layout.findViewById(AppResources.ViewIds.alarm_clock_hour_mimutes);
		holder.labelText = (TextView)layout.findViewById(AppResources.ViewIds.alarm_clock_label);
		holder.daysText = (TextView)layout.findViewById(AppResources.ViewIds.alarm_clock_days);
		holder.enableText = (TextView)layout.findViewById(AppResources.ViewIds.alarm_clock_enable);

		// apply the time text style
		SystemUtils.applyTextStyle(holder.hourMinuteText, SystemUtils.timeTextStyle);
		return holder;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		bindViewHolder((AlarmClockViewHolder)viewHolder,position);
	}

	/**
	 * bind data to alarm view holder
	 */
	public void bindViewHolder(AlarmClockViewHolder holder, int position) {
		// get item
		AlarmInfo alarm = alarms.get(position);

		// bind datas
		bindAlarmText(holder, alarm);
		bindAlarmColor(holder, alarm);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAlarmViewHolder(parent,viewType);
	}

	/**
	 * The hour_minute string is a format pattern that receives the hour text and then the minute
	 * text, in that order.
	 */
	private void bindAlarmText(AlarmClockViewHolder holder, AlarmInfo alarm) {
		// alarm hour & minutes
		String alarmHour = String.format(context.getString(AppResources.StringIds.hour_minute), alarm.getHourText(),
				alarm.getMinuteText());
		holder.hourMinuteText.setText(alarmHour);

		// alarm label
		holder.labelText.setText(alarm.getTitle());

		// alarm days
		holder.daysText.setText(alarm.getRepeatDays().describe(context, true));

		// alarm enable
		holder.enableText.setText(alarm.isEnabled() ? context.getString(AppResources.StringIds.open) : context.getString(AppResources.StringIds.close));
	}

	/**
	 * All four texts share one color, the black resource when the alarm is enabled and darkgray
	 * when it is not, so a disabled row is dimmed as a whole.
	 */
	private void bindAlarmColor(AlarmClockViewHolder holder, AlarmInfo alarm) {
		// color
		int color = alarm.isEnabled() ? colorOn : colorOff;
		holder.hourMinuteText.setTextColor(color);
		holder.labelText.setTextColor(color);
		holder.daysText.setTextColor(color);
		holder.enableText.setTextColor(color);
	}

	@Override
	public long getItemId(int position) {
		// Returns the alarm's own id rather than the position, so the id follows the alarm and not
		// its row.
		return alarms.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return alarms == null ? 0 : alarms.size();
	}
}
