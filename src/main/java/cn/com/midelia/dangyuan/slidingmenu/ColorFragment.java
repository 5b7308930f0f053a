package cn.com.midelia.dangyuan.slidingmenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder content filled with one colour, shown until the menu's first page is loaded.
 */
@SuppressLint("ValidFragment")
public class ColorFragment extends Fragment {

    private int colorRes;

    public ColorFragment(int colorRes) {
        this.colorRes = colorRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(getResources().getColor(colorRes));
        return view;
    }
}
