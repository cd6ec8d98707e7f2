package zenvovo.lion.game.studio.fuelsingapre;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /**
     * The backend url to call: unchanged, or, when the JVM system property "fuel.backend" is set
     * (e.g. "http://127.0.0.1:8080", the stand-in server in stubs/backend), with its scheme and
     * host replaced by that value.
     */
    public static String backend(String url) {
        String base = System.getProperty("fuel.backend");
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // Prevents a NPE in case of no Adapter is set.
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View view = listAdapter.getView(i, null, listView);

            if (view instanceof ViewGroup) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
