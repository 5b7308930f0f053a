/*
 * Turns a tab selection in a RadioGroup into navigation. Each of the four recognised button ids
 * restarts MainActivity with a "main" extra from "1" to "4", then finishes the current screen. The
 * context given to the constructor must be an Activity, because it is cast for finish().
 */
package cn.com.midelia.dangyuan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import cn.com.midelia.dangyuan.MainActivity;
import cn.com.midelia.dangyuan.R;

public class OnCheckedChange implements RadioGroup.OnCheckedChangeListener {
	private Context context;

	public OnCheckedChange(Context context){
		this.context = context;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.home:
			Intent intentHome = new Intent(context, MainActivity.class);
			intentHome.putExtra("main", "1");
			// Finishing right after starting the new MainActivity takes the current screen off the
			// back stack, so Back does not return to it.
			context.startActivity(intentHome);
			((Activity) context).finish();
			break;
		case R.id.favorite:
			Intent intentFavorite = new Intent(context, MainActivity.class);
			intentFavorite.putExtra("main", "2");
			context.startActivity(intentFavorite);
			((Activity) context).finish();
			break;
		case R.id.set:
			Intent intentSet = new Intent(context, MainActivity.class);
			intentSet.putExtra("main", "3");
			context.startActivity(intentSet);
			((Activity) context).finish();
			break;
		case R.id.quit:
			Intent intentQuit = new Intent(context, MainActivity.class);
			intentQuit.putExtra("main", "4");
			context.startActivity(intentQuit);
			((Activity) context).finish();
			break;
		// Any other checked id is ignored and nothing is started.
		default:
			break;
		}
	}

}
