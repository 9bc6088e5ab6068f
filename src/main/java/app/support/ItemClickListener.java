package app.support;

import android.view.View;

/**
 * A click listener that hands each click to onItemClick.
 */
public abstract class ItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        onItemClick(v);
    }

    public abstract void onItemClick(View v);
}
