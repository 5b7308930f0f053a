/*
 * Click handler that returns to MainActivity with the extra "main" set to the string "5", then
 * closes the current screen; with a null context it does nothing.
 */
package cn.com.midelia.dangyuan.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.midelia.dangyuan.MainActivity;

public class BackMainListener implements View.OnClickListener {

    private Context context;

    public BackMainListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("main", String.valueOf(5));
            // The context must be an Activity, because the next line casts it in order to finish
            // it once MainActivity has been started.
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

}
