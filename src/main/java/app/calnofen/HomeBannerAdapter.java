/*
 * Feeds a banner with EventBean items. Each item is bound by setting its imageRes drawable
 * directly on the holder's image view, and the list is handed to the base adapter.
 */
package app.calnofen;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

import org.welbenix.android.beans.EventBean;

/** The home banner before the server's banners arrive: local images. */
public class HomeBannerAdapter extends BannerImageAdapter<EventBean> {

    public HomeBannerAdapter(HomeBannerFragment fragment, List<EventBean> list) {
        super(list);
    }

    @Override
    public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
        holder.imageView.setImageResource(data.imageRes);
    }
}
