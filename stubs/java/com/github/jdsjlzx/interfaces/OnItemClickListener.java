// Stand-in for LRecyclerView (jdsjlzx): a tap on a data row; the position is in the inner adapter's data.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
