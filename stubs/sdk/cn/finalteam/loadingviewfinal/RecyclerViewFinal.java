// Stand-in for the LoadingViewFinal library (cn.finalteam.loadingviewfinal): the app uses its
// RecyclerViewFinal only as a plain RecyclerView (adapter, layout manager, visibility), so that is
// what this is.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewFinal extends RecyclerView {

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
