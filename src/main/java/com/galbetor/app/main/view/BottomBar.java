package com.galbetor.app.main.view;

import android.view.View;
import android.widget.ImageView;

import com.galbetor.app.R;

/**
 * 底部
 */
public class BottomBar implements View.OnClickListener {

    //UI references
    private ImageView ivHome, ivDiscovery, ivMessage, ivUser;

    //Listeners
    private BottomBarListener bottomBarListener;

    /**
     * Constructs a new bottom bar.
     *
     * @param bottomBarListener The listener used to handle `onHomeClick`, 'onDiscoveryClick',
     *                          'onMessageClick' and 'onUserClick'. May be null.
     * @param container         The container view of the bottom bar.
     */
    public BottomBar(BottomBarListener bottomBarListener, View container) {
        // Home starts active whatever index is passed, so this matches the three-argument form.
        this(bottomBarListener, container, 0);
    }

    /**
     * Constructs a new bottom bar.
     *
     * @param bottomBarListener The listener use to handle `onHomeClick`, 'onDiscoveryClick',
     *                          'onMessageClick' and 'onUserClick'. May be null.
     * @param container         The container view of the bottom bar.
     * @param activeIndex       Not used; the home item is always active initially.
     */
    public BottomBar(BottomBarListener bottomBarListener, View container, int activeIndex) {
        this.bottomBarListener = bottomBarListener;

        // The container must hold all four ImageViews under these ids, or the setOnClickListener
        // calls below throw.
        ivHome = container.findViewById(R.id.iv_home);
        ivDiscovery = container.findViewById(R.id.iv_discovery);
        ivMessage = container.findViewById(R.id.iv_message);
        ivUser = container.findViewById(R.id.iv_user);

        // One listener serves all four icons and dispatches on the view id.
        ivHome.setOnClickListener(this);
        ivDiscovery.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        ivUser.setOnClickListener(this);

        //首页为激活项
        ivHome.setImageResource(R.drawable.icon_home_active);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        //全部底栏unactive
        inactiveAll();

        // All icons were just reset, so at most one is active afterwards, and an unknown id leaves
        // all four inactive. The listener runs before the icon changes and fires even when the
        // tapped item is already active.
        switch (v.getId()) {

            case R.id.iv_home:

                if (bottomBarListener != null) {
                    bottomBarListener.onHomeClick();
                }

                ivHome.setImageResource(R.drawable.icon_home_active);

                break;

            case R.id.iv_discovery:

                if (bottomBarListener != null) {
                    bottomBarListener.onDiscoveryClick();
                }

                ivDiscovery.setImageResource(R.drawable.icon_discovery_active);

                break;

            case R.id.iv_message:

                if (bottomBarListener != null) {
                    bottomBarListener.onMessageClick();
                }

                ivMessage.setImageResource(R.drawable.icon_message_active);

                break;

            case R.id.iv_user:

                if (bottomBarListener != null) {
                    bottomBarListener.onUserClick();
                }

                ivUser.setImageResource(R.drawable.icon_user_active);

                break;

            default:
                break;
        }
    }

    /**
     * 全部变成unactive状态
     */
    private void inactiveAll() {

        // Must run before the tapped icon is set active, or it would overwrite that icon.
        ivHome.setImageResource(R.drawable.icon_home_inactive);
        ivDiscovery.setImageResource(R.drawable.icon_discovery_inactive);
        ivMessage.setImageResource(R.drawable.icon_message_inactive);
        ivUser.setImageResource(R.drawable.icon_user_inactive);
    }
}
