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

    public static void setListViewHeightBasedOnChildren(final ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // Prevents a NPE in case of no Adapter is set.
            return;
        }

        // Rows are measured at the list's inner width, so that text that wraps counts all its
        // lines; a list not laid out yet has no width, and is measured again once it has one.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, width), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.UNSPECIFIED;
        if (listView.getWidth() == 0) {
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Waits for a layout that gives the list a width, removes itself so it runs
                    // only once, and posts the new measurement so it happens outside the current
                    // layout pass.
                    if (right > left) {
                        v.removeOnLayoutChangeListener(this);
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                setListViewHeightBasedOnChildren(listView);
                            }
                        });
                    }
                }
            });
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View view = listAdapter.getView(i, null, listView);

            if (view instanceof ViewGroup) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers. For example, 3 rows of 50 px with 2 px dividers and no
        // padding give 150 + 4 = 154. An empty adapter gives padding only.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
