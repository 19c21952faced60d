/*
 * A movie card of the movies page grid (title, class and year). The shadow and focus fields are
 * read by the page when it sets up the grid once (gridInitialized).
 */
package presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.vod.db.datas.VodMovie;

import peep.tv.cr.R;

public class VideoPresenter extends BasePresenter {
    public boolean gridInitialized;
    public ShadowOverlayHelper shadowOverlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;
    public boolean useFocusDimmer;
    public boolean shadowEnabled = true;
    public boolean roundedCornersEnabled = true;
    /** FocusHighlightHelper zoom index (1 = small). */
    public int focusZoomFactor = 1;

    public VideoPresenter(Context context) {
        super(context, R.layout.h5_video_item);
    }

    @Override
    protected void bind(View view, Object item) {
        VodMovie movie = (VodMovie) item;
        ((TextView) view.findViewById(R.id.h5_video_title)).setText(movie.getTitle());
        ((TextView) view.findViewById(R.id.h5_video_info)).setText(movie.getVClass() + " " + movie.getYear());
    }

    /** The grid's bridge; it clips item views to their outline when corners are rounded. */
    public static class GridItemBridgeAdapter extends ItemBridgeAdapter {
        public final VideoPresenter presenter;

        public GridItemBridgeAdapter(VideoPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            holder.itemView.setClipToOutline(presenter.roundedCornersEnabled);
            return holder;
        }
    }
}
