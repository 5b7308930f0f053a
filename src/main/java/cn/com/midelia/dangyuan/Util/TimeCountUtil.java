package cn.com.midelia.dangyuan.Util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Count-down on the "get code" view: disabled and showing the seconds left, enabled again at the
 * end.
 */
public class TimeCountUtil extends CountDownTimer {

    private Activity mActivity;
    private TextView mView;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mView.setEnabled(false);
        mView.setClickable(false);
        mView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mView.setText("重新获取验证码");
        mView.setEnabled(true);
        mView.setClickable(true);
    }
}
