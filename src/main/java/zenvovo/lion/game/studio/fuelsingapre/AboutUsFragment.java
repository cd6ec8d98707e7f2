package zenvovo.lion.game.studio.fuelsingapre;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Plain about page; it also holds the filter that keeps emoji out of typed names.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Drops emoji (pictographs, dingbats, flags, and their joiners and variation selectors) and
     * lets every other character through.
     */
    public static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Built afresh on each call. When anything is dropped, a plain String comes back, so
            // spans on the typed text are not carried over.
            StringBuilder kept = new StringBuilder();
            // Steps by code point, not by char, so a surrogate pair (everything from 0x1F000 up)
            // is tested and dropped as one unit. Stepping by char would test two halves, and
            // neither half falls in any range.
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                boolean emoji = (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                        || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                        || codePoint == 0xFE0F || codePoint == 0x200D;
                if (!emoji) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            // null keeps the source as it is
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    public AboutUsFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings are not used by this page.
     */
    public static AboutUsFragment newInstance(String param1, String param2) {
        return new AboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aboutus, container, false);
    }
}
