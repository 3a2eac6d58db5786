/*
 * Runs the home tab. It shows an image banner and the signed-in user's name and expiry, and turns
 * remote-control keys on the banner into page moves, focus changes or messages to
 * Spark.mainHandler. onCreateView starts with a one-item placeholder banner. loadBanners swaps it
 * for a server-supplied list once it has been fetched and parsed. A page listener keeps
 * selectedBanner in step with the visible page. Enter then uses that page's tag to jump to either
 * a group or a channel.
 */
package app.calnofen;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.data.AuthSession;
import app.data.ChannelCache;
import app.data.ChannelData;
import app.focus.StringLookup;
import app.util2.AppHelper;
import io.duo.android.one.R;
import org.welbenix.android.Constants;
import org.welbenix.android.DeviceInfo;
import org.welbenix.android.PlayerConfig;
import org.welbenix.android.Spark;
import org.welbenix.android.SpkApplication;
import org.welbenix.android.beans.AuthInfo;
import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.EventBean;
import org.welbenix.android.beans.Group;

public class HomeBannerFragment extends BaseFragment implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {

    public static final String TAG = StringLookup.decode("");
    public Banner banner;
    /**
     * selectedBanner is written by the page listener set up in loadBanners, and read when Enter or
     * Center is pressed. It stays null until a server list has been loaded and scrolled.
     */
    public EventBean selectedBanner;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before refreshUserInfo and hideLoadingText run, because both
        // return early while it is null.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        banner = rootView.findViewById(R.id.banner);
        ArrayList<EventBean> list = new ArrayList<>();
        // The placeholder uses a bundled image, so the banner has content before the network list
        // arrives.
        list.add(new EventBean(R.mipmap.home_banner, "", 1));
        banner.setAdapter(new HomeBannerAdapter(this, list));

        // The name and expiry are filled in now if AuthSession already holds a user. loadBanners
        // fills them in again later.
        refreshUserInfo();

        banner.setOnClickListener(this);
        banner.setOnKeyListener(this);
        banner.setOnFocusChangeListener(this);
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the banner list as JSON from the server URL stored in AuthSession. It returns
     * silently when no URL is stored, which leaves the placeholder in place.
     */
    public void loadBanners() {
        String message = StringLookup.decode("");
        Log.i(TAG, message);

        refreshUserInfo();

        String serverBannerUrl = AuthSession.getValue(AuthSession.Key.serverUrl);
        if (serverBannerUrl == null || serverBannerUrl.isEmpty()) {
            return;
        }
        // The header is removed before it is set, so the request carries only the device's user
        // agent under that name. The response is never cached.
        OkGo.<String>get(serverBannerUrl)
                .removeHeader(StringLookup.decode(""))
                .headers(StringLookup.decode(""), DeviceInfo.userAgent)
                .tag(this) // 请求的 tag, 主要用于取消对应的请求
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String logTag = StringLookup.decode("");
                        String logMessage = StringLookup.decode("") + response.body();
                        Log.i(logTag, logMessage);

                        //解析轮播图
                        List<EventBean> beans = null;
                        try {
                            // A parse failure is only logged. beans then stays null and the check
                            // below returns.
                            beans = JSON.parseArray(response.body(), EventBean.class);
                        } catch (Exception e) {
                            Log.i(StringLookup.decode(""), e.toString());
                        }

                        // When the response is empty or cannot be parsed, the current adapter and
                        // placeholder stay in use.
                        if (beans == null || beans.isEmpty()) {
                            return;
                        }

                        Log.i(StringLookup.decode(""), StringLookup.decode("") + beans);
                        // Each page's image is loaded with Glide using the application context, so
                        // the load is not tied to this fragment's lifecycle.
                        banner.setAdapter(new BannerImageAdapter<EventBean>(beans) {
                            @Override
                            public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
                                Glide.with(SpkApplication.getInstance())
                                        .load(data.image)
                                        .centerCrop()
                                        .into(holder.imageView);
                            }
                        });
                        final List<EventBean> bannerList = beans;
                        banner.addOnPageChangeListener(new OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // selectedBanner follows the page being scrolled. The title view
                                // is updated from it whenever rootView and the title view exist.
                                selectedBanner = bannerList.get(position);
                                StringLookup.decode("");
                                StringLookup.decode("");
                                if (rootView == null) {
                                    return;
                                }
                                final TextView tv = rootView.findViewById(R.id.home_banner_title);
                                if (tv == null) {
                                    return;
                                }
                                tv.setText(selectedBanner.title);
                            }

                            @Override
                            public void onPageSelected(int position) {
                                StringLookup.decode("");
                                StringLookup.decode("");
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        final RectangleIndicator indicator = rootView.findViewById(R.id.indicator);
                        //设置默认图标
                        banner.setIndicator(indicator, false)
                                //设置宽度与间距
                                .setIndicatorWidth(10, 100)
                                //normal图标颜色
                                .setIndicatorNormalColorRes(R.color.home_banner_indicator_normal)
                                //selected图标颜色
                                .setIndicatorSelectedColorRes(R.color.home_banner_indicator_selected)
                                //图标高度
                                .setIndicatorHeight(10)
                                //开始轮播
                                .start();
                    }

                    @Override
                    public void onError(Response<String> response) {}
                });
    }


    /**
     * Hides the loading text and only then makes the banner focusable. Before onCreateView it does
     * nothing.
     */
    public void hideLoadingText() {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.home_loading_text).setVisibility(View.GONE);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
    }


    /**
     * Returns a display name for an id, or null when there is no match. The id 0 always gives
     * null. For GROUP, ChannelCache.groups is scanned for an entry whose key equals the id. For
     * CHANNEL, the id is looked up with ChannelData.findTag. Any other kind gives null.
     */
    public final String getChannelName(int ch, Constants.ChannelKind ct) {
        if (ch == 0) {
            return null;
        }
        if (ct == Constants.ChannelKind.GROUP) {
            if (ChannelCache.groups == null) {
                return null;
            }
            for (Map.Entry<Integer, Group> entry : ChannelCache.groups.entrySet()) {
                if (entry.getKey().intValue() == ch) {
                    return entry.getValue().name;
                }
            }
        } else if (ct == Constants.ChannelKind.CHANNEL) {
            ChannelBean.TagsBean channelEntity = ChannelData.findTag(ch);
            if (channelEntity != null) {
                return channelEntity.getName().getInit();
            }
        }
        return null;
    }

    /**
     * Does nothing until the view exists and AuthSession holds a user. For login type 2, a fixed
     * looked-up text is shown instead of the account name. Otherwise
     * PlayerConfig.DEFAULT_ACCOUNT_SUFFIX is stripped from the name.
     */
    public final void refreshUserInfo() {
        if (rootView == null) {
            return;
        }
        AuthInfo authInfo = AuthSession.authInfo;
        if (authInfo == null || authInfo.user == null) {
            return;
        }

        TextView username = rootView.findViewById(R.id.home_username);
        if (AuthSession.authInfo.user.user_name != null) {
            if (2 == AppHelper.getIntPref(Constants.PREF_LOGIN_TYPE, 0)) {
                username.setText(StringLookup.decode(""));
            } else {
                username.setText(AuthSession.authInfo.user.user_name.replace(PlayerConfig.DEFAULT_ACCOUNT_SUFFIX, ""));
            }
        }

        TextView expire = rootView.findViewById(R.id.home_expire);
        // SimpleDateFormat.format(Object) treats a Number as epoch milliseconds. An EndTime of 0
        // or less shows the nolimit string instead.
        if (AuthSession.authInfo.user.EndTime > 0) {
            expire.setText(new SimpleDateFormat(StringLookup.decode(""), Locale.getDefault())
                    .format(AuthSession.authInfo.user.EndTime));
        } else {
            expire.setText(getResources().getString(R.string.nolimit));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == banner.getId()) {
            // A click on the banner only sends the empty message 111. Enter and Center are handled
            // separately in onKey.
            Spark.mainHandler.sendEmptyMessage(111);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first key-down is acted on. Repeats and key-ups return false, so they are not
        // consumed here.
        boolean down = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (!down) {
            return false;
        }

        if (v.getId() == banner.getId()) {
            // size is the banner's item count, used for the arithmetic below, while getRealCount
            // checks whether there is any page at all.
            final int size = banner.getItemCount();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (banner.getRealCount() == 0) {
                        return true;
                    }
                    // Right moves forward by one, but never onto the last item. For example, with
                    // size 5 and current item 3, the index becomes 4, which equals size - 1, so no
                    // move is made.
                    int index = (banner.getCurrentItem() + 1) % size;
                    if (index == size - 1) {
                        break;
                    }
                    banner.setCurrentItem(index, true);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (banner.getRealCount() == 0) {
                        return true;
                    }
                    // Left moves back by one. Reaching index 0 hands focus to the home tab and
                    // restarts auto-loop. For example, with size 5 and current item 1, the index
                    // becomes 0, so focus leaves the banner. If the index lands on size - 1, the
                    // banner goes to item 1 instead.
                    int index = (banner.getCurrentItem() - 1) % size;
                    if (index == 0) {
                        if (getActivity() != null) {
                            ((Spark) getActivity()).homeTab.requestFocus();
                        }
                        if (banner != null) {
                            banner.isAutoLoop(true);
                            banner.start();
                        }
                        return true;
                    }

                    if (index == size - 1) {
                        index = 1;
                    }
                    banner.setCurrentItem(index, true);
                }
                break;
                // Back does the same as leaving at the left edge: focus goes to the home tab and
                // auto-looping restarts.
                case KeyEvent.KEYCODE_BACK:
                    if (getActivity() != null) {
                        ((Spark) getActivity()).homeTab.requestFocus();
                    }
                    if (banner != null) {
                        banner.isAutoLoop(true);
                        banner.start();
                    }
                    return true;
                // Up is consumed, so focus does not leave the banner upward.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // A tag is tried as a group id first, then as a channel id. An id that matches
                    // both goes to the group path.
                    if (selectedBanner != null && selectedBanner.tag != 0) {
                        Spark act = (Spark) getActivity();
                        if (act == null) {
                            return true;
                        }
                        String gname = getChannelName(selectedBanner.tag, Constants.ChannelKind.GROUP);
                        if (gname != null) {
                            // For a group, the live tab takes focus and message 130 carries the
                            // tag after 100 ms. For a channel, the vod tab takes focus and message
                            // 131 carries it after 200 ms.
                            act.homeTab.setBackgroundResource(R.mipmap.home_off_bg);
                            act.liveTab.requestFocus();
                            Message msg = new Message();
                            msg.what = 130;
                            msg.arg1 = selectedBanner.tag;
                            Spark.mainHandler.sendMessageDelayed(msg, 100L);
                            return true;
                        }
                        gname = getChannelName(selectedBanner.tag, Constants.ChannelKind.CHANNEL);
                        if (gname != null) {
                            act.homeTab.setBackgroundResource(R.mipmap.home_off_bg);
                            act.vodTab.requestFocus();
                            Message msg = new Message();
                            msg.what = 131;
                            msg.arg1 = selectedBanner.tag;
                            Spark.mainHandler.sendMessageDelayed(msg, 200L);
                        }
                    }
                    return true;
            }
            // After a left or right move, the indicator is set to the real page index that
            // BannerUtils computes from the current item.
            if (banner.getRealCount() > 1 && banner.getIndicator() != null) {
                int curpage = BannerUtils.getRealPosition(banner.isInfiniteLoop(), banner.getCurrentItem(), banner.getRealCount());
                banner.getIndicator().onPageSelected(curpage);
            }
        }
        // Every other key on the banner, and any key on another view using this listener, is
        // consumed.
        return true;
    }
}
