/*
 * Shows up to three days of cached weather for ManageConfig's city id, read from the local DB with
 * no network request. The layout and every view are found by resource name through VersionTools.
 * Each day fills one slot made of an icon and three text views.
 */
package cn.com.midelia.dangyuan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.base.BaseActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.utils.VersionTools;

public class WeatherActivity extends BaseActivity {

	public static String Tag = "WeatherActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VersionTools.getIdByName(this, "weather", "layout"));

		// Slot one holds the icon, temperature, lunar date and Gregorian date for the first day.
		// Slots two and three follow the same pattern.
		ImageView imageView1 = (ImageView) findViewById(VersionTools.getIdByName(this, "view1", "id"));
		TextView tv1 = (TextView) findViewById(VersionTools.getIdByName(this, "text1", "id"));
		TextView tv2 = (TextView) findViewById(VersionTools.getIdByName(this, "text11", "id"));
		TextView tv22 = (TextView) findViewById(VersionTools.getIdByName(this, "text111", "id"));

		ImageView imageView2 = (ImageView) findViewById(VersionTools.getIdByName(this, "view2", "id"));
		TextView tv3 = (TextView) findViewById(VersionTools.getIdByName(this, "text2", "id"));
		TextView tv4 = (TextView) findViewById(VersionTools.getIdByName(this, "text22", "id"));
		TextView tv44 = (TextView) findViewById(VersionTools.getIdByName(this, "text222", "id"));

		ImageView imageView3 = (ImageView) findViewById(VersionTools.getIdByName(this, "view3", "id"));
		TextView tv5 = (TextView) findViewById(VersionTools.getIdByName(this, "text3", "id"));
		TextView tv6 = (TextView) findViewById(VersionTools.getIdByName(this, "text33", "id"));
		TextView tv66 = (TextView) findViewById(VersionTools.getIdByName(this, "text333", "id"));

		// Read once in onCreate; nothing here updates the screen if the stored weather changes
		// while it is open.
		WeatherResultProtocol weatherResultProtocol = DB.getInstance().getWeatherCity(ManageConfig.getInstance().cityId);

		// A missing cached result or a null item array leaves every slot with its layout default.
		if (weatherResultProtocol != null) {
			WeatherItemProtocol[] weatherItemProtocols = weatherResultProtocol.getWeatherItems();
			if (weatherItemProtocols != null) {
				// Each slot is filled only if the array reaches it. With two items, slot three
				// keeps its layout default, and items past the third are ignored.
				if (weatherItemProtocols.length > 0) {
					tv1.setText(weatherItemProtocols[0].getTemperature());
					tv2.setText(weatherItemProtocols[0].getLunarCalendar());
					tv22.setText(weatherItemProtocols[0].getGregorianCalendar());
					// The icon drawable is found by name as "w" plus the item's icon id, so icon
					// id 3 resolves to a drawable named w3.
					imageView1.setImageResource(VersionTools.getIdByName(this, "w"+weatherItemProtocols[0].getIconId(), "drawable"));
				}
				if (weatherItemProtocols.length > 1) {
					tv3.setText(weatherItemProtocols[1].getTemperature());
					tv4.setText(weatherItemProtocols[1].getLunarCalendar());
					tv44.setText(weatherItemProtocols[1].getGregorianCalendar());
					imageView2.setImageResource(VersionTools.getIdByName(this, "w"+weatherItemProtocols[1].getIconId(), "drawable"));
				}
				if (weatherItemProtocols.length > 2) {
					tv5.setText(weatherItemProtocols[2].getTemperature());
					tv6.setText(weatherItemProtocols[2].getLunarCalendar());
					tv66.setText(weatherItemProtocols[2].getGregorianCalendar());
					imageView3.setImageResource(VersionTools.getIdByName(this, "w"+weatherItemProtocols[2].getIconId(), "drawable"));
				}
			}

		}
	}

}
