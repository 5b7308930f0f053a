/*
 * Base for the app's screens. On a fresh start it registers with ApplicationEx's activity list and
 * with a receiver for message-count broadcasts that drive a badge. Every resume refills the
 * weather header from the first stored forecast item for the current city. Layouts may lack any of
 * the header views, so each view is null-checked before use. On stop, if the app is no longer in
 * the foreground, it broadcasts the push-message action so that messages are handled elsewhere.
 */
package cn.com.midelia.dangyuan.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.WeatherActivity;
import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.manage.ManageConfig;
import cn.com.midelia.dangyuan.protocol.weather.WeatherItemProtocol;
import cn.com.midelia.dangyuan.protocol.weather.WeatherResultProtocol;
import cn.com.midelia.dangyuan.server.MessageService;
import cn.com.midelia.dangyuan.utils.Util;
import cn.com.midelia.dangyuan.utils.VersionTools;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";
    /**
     * Opened in onCreate and read by initWeather for the stored city id.
     */
    private SharedPreferences preferences;
    WeatherResultProtocol weatherResultProtocol;
    /**
     * One receiver per activity. It is registered only on a fresh start and unregistered in
     * onDestroy.
     */
    private PushListNumberReceiver pushListNumberReceiver = new PushListNumberReceiver();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("loginFile", Context.MODE_PRIVATE);

        // 判断savedInstanceState就行了, 不为空就说明是非正常关闭的
        if (null != savedInstanceState) {
            // 我们把这个页面直接干掉就好了.
            finish();
        } else {
            ApplicationEx.getInstance().addActivity(this);
            Util.SystemToPrintln(TAG, "BaseActivity.onCreate --> ", 2);
            registerPushListNumberReceiver();

            ManageConfig.getInstance().ANDROID_STATUS = 0;

        }
    }

    /**
     * Runs on every onResume. Besides the weather views, it captures the badge view that the count
     * receiver writes to.
     */
    protected void initWeather() {
        String title_name = getIntent().getStringExtra("menuname");
        TextView _titleTextView = (TextView) findViewById(R.id.weather_title_name);
        ImageView view = (ImageView) findViewById(R.id.weather_select);
        _NumberTextView = (TextView) findViewById(R.id.message_number);

        // A blank or missing "menuname" extra leaves the layout's own title in place.
        if (StringUtils.isNotBlank(title_name)) {
            if (_titleTextView != null) {
                _titleTextView.setText(title_name);
            }
        }

        View view1 = findViewById(R.id.weather_linearlayout);
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Any failure to open the weather screen is swallowed, so a click never
                    // crashes the screen.
                    try {
                        Intent _Intent = new Intent(BaseActivity.this, WeatherActivity.class);
                        startActivity(_Intent);
                    } catch (Exception e) {
                    }
                }
            });
        }

        TextView _temperatureTextView = (TextView) findViewById(R.id.weather_temperature);
        TextView _greaorianTextView = (TextView) findViewById(R.id.weather_gregorian);
        TextView _lunarTextView = (TextView) findViewById(R.id.weather_lunar);
        ImageView _weatherImageView = (ImageView) findViewById(R.id.weather_weather);

        // The weather block is filled only when all four views exist; otherwise it is skipped
        // silently.
        if (_temperatureTextView != null && _greaorianTextView != null && _lunarTextView != null && _weatherImageView != null) {
            try {
                // A cityId of -1 means no city is held in memory, so the saved "cityid" is used,
                // falling back to 101; for example, with no saved preference this reads
                // getWeatherCity(101).
                if (ManageConfig.getInstance().cityId == -1) {
                    int cityid = preferences.getInt("cityid", 101);
                    weatherResultProtocol = DB.getInstance().getWeatherCity(cityid);
                } else {
                    weatherResultProtocol = DB.getInstance().getWeatherCity(ManageConfig.getInstance().cityId);
                }
            } catch (Exception e) {
                return;
            }

            if (weatherResultProtocol != null) {

                WeatherItemProtocol[] weatherItemProtocols = weatherResultProtocol.getWeatherItems();
                if (weatherItemProtocols != null) {

                    if (weatherItemProtocols.length > 0) {

                        // Only the first forecast item is displayed.
                        WeatherItemProtocol weatherItemProtocol = weatherItemProtocols[0];
                        _temperatureTextView.setText(weatherItemProtocol.getTemperature());
                        _greaorianTextView.setText(weatherItemProtocol.getGregorianCalendar());
                        _lunarTextView.setText(weatherItemProtocol.getLunarCalendar());

                        // The drawable is looked up by the name "w" followed by the icon id; icon
                        // id 3, for example, resolves to "w3".
                        int _n_weatherId = VersionTools.getIdByName(this, "w" + weatherItemProtocol.getIconId(), "drawable");

                        _weatherImageView.setImageResource(_n_weatherId);
                    }
                }
            }
        }

    }

    @Override
    protected void onStart() {
        // Clears the MESSAGEID notification each time a screen becomes visible.
        Util.releaseNoti(this, MessageService.MESSAGEID);
        super.onStart();
    }

    public void onPause() {
        super.onPause();
        Util.SystemToPrintln(TAG, "BaseActivity.onPause", 2);
        Util.SystemToPrintln(TAG, "isAppOnForeground()-----onPause()-->" + isAppOnForeground(), 2);
    }

    @Override
    protected void onResume() {
        Util.SystemToPrintln(TAG, "BaseActivity.onResume", 2);
        Util.SystemToPrintln(TAG, "isAppOnForeground()-----onResume()-->" + isAppOnForeground(), 2);
        initWeather();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ApplicationEx.getInstance().removeActivity(this);

        try {
            releasePushListNumberReceiver();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    private void registerPushListNumberReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.midelia.messagenumber.result");
        registerReceiver(pushListNumberReceiver, intentFilter);

    }

    private void releasePushListNumberReceiver() {
        unregisterReceiver(pushListNumberReceiver);
    }


    /**
     * Null until initWeather has run, and the receiver ignores broadcasts while it is null.
     */
    TextView _NumberTextView;

    /**
     * Sets the badge text and shows it for a nonzero count; a count of 0, or a missing "number"
     * extra (which reads as 0), hides it. A broadcast with no extras makes bundle null, and the
     * catch swallows the resulting exception.
     */
    private class PushListNumberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle bundle = intent.getExtras();
                int number = bundle.getInt("number");
                if (_NumberTextView != null) {
                    if (number != 0) {
                        _NumberTextView.setText(number + "");
                        _NumberTextView.setBackgroundResource(R.drawable.message_number);
                        _NumberTextView.setVisibility(View.VISIBLE);
                    } else {
                        _NumberTextView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {

        Util.SystemToPrintln(TAG, "isAppOnForeground()----->" + isAppOnForeground(), 2);
        // When moving between the app's own screens, the next activity resumes before this onStop
        // runs, so the app is still in the foreground and nothing is sent; the broadcast fires
        // only when the app leaves the foreground.
        if (!isAppOnForeground()) {
            Util.outPritlnFile("send push message receiver " + getClass().getSimpleName());
            Intent inte = new Intent();
            inte.setAction("cn.com.midelia.push.message.receiver");
            sendBroadcast(inte);
        }

        super.onStop();
    }

    /**
     * Returns true only if a running process whose name equals the package name has foreground
     * importance. A null process list gives false, and processes named differently from the
     * package never match.
     */
    public boolean isAppOnForeground() {
        boolean isStart = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return isStart;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isStart = true;
                break;
            }
        }
        return isStart;
    }

}
