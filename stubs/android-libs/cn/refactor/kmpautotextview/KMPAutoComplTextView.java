package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * Stand-in for the KMPAutoCompleteTextView library, which is not served here: an
 * AutoCompleteTextView over a list of strings that reports the picked entry.
 */
public class KMPAutoComplTextView extends AutoCompleteTextView {
    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setDatas(List<String> data) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, data));
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) -> listener.onPopupItemClick(getText().toString(), position));
    }

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence text, int position);
    }
}
