/*
 * Hosts a view pager of sound list pages and owns one MediaBrowserCompat bound to MusicService,
 * connected in onStart and disconnected in onStop. When the connection succeeds, it builds a
 * MediaControllerCompat from the session token and attaches it to the activity. It then calls
 * onConnected on each added page of the two list types, so those pages can register playback
 * callbacks. Pages started later check getMediaBrowser in their own onStart instead. The template
 * type comes from the constructor or, after recreation, from saved state.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListPagerFragment extends SimpleNavbarPagerFragment implements MediaBrowserProvider
{
    /**
     * Created in onCreate, so it exists before onStart connects it and before child pages read it
     * through getMediaBrowser.
     */
    private MediaBrowserCompat mMediaBrowser;

    private SoundListPagerAdapter           mSoundListPagerAdapter;
    private SettingsConstants.TemplateType  mTemplateType;
    /**
     * Bundle key for mTemplateType, needed because the no-argument constructor used on recreation
     * leaves the type null.
     */
    private static final String STATE_TEMPLATE_TYPE = "sound_list_pager_template_type";

    public SoundListPagerFragment()
    {
    }

    public SoundListPagerFragment(String title, int sectionId, SettingsConstants.TemplateType templateType)
    {
        super(title, sectionId);

        // Set the template type
        mTemplateType = templateType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // mConnectionCallback is a field initializer, so it is already set when this runs.
        mMediaBrowser = new MediaBrowserCompat(getContext(),
                new ComponentName(getContext(), MusicService.class),
                mConnectionCallback, null);
    }

    /**
     * This is called when the fragment needs to inflate or reuse the content view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View returnedView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the fragment layout
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        mPager             = (ViewPager) returnedView.findViewById(R.id.multicat_pager);
        // Falls back to saved state only when no constructor argument set the type, so a freshly
        // built fragment keeps its own value.
        if (mTemplateType == null && savedInstanceState != null)
        {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
        // Must come after the restore above, because the adapter is given mTemplateType.
        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(),
                mSectionId,
                mFirstCell,
                mUnderNavbar,
                mTemplateType);
        mPager.setAdapter(mSoundListPagerAdapter);

        initPagerBehaviour();

        return returnedView;
    }

    /**
     * This is called when the fragment will be visible but not active
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // Pairs with disconnect in onStop, so the browser is bound only while the fragment is
        // started; the connection result arrives later through mConnectionCallback.
        mMediaBrowser.connect();
    }

    /**
     * This is called when the fragment will not be visible anymore
     */
    @Override
    public void onStop()
    {
        mMediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    @Override
    public MediaBrowserCompat getMediaBrowser()
    {
        return mMediaBrowser;
    }

    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback()
    {
        @Override
        public void onConnected()
        {
            // Create a media controller from the session token
            MediaControllerCompat mediaController;

            try
            {
                mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                // Stored on the activity so pages can fetch it with
                // MediaControllerCompat.getMediaController(getActivity()).
                MediaControllerCompat.setMediaController(getActivity(), mediaController);
            }
            catch (RemoteException e)
            {
                // On failure no page is notified, so no playback callbacks get registered.
                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Every page the pager has added is notified; pages added later register themselves
            // in onStart when the browser is already connected.
            for (int i = 0; i < mSoundListPagerAdapter.getCount(); i++)
            {
                Fragment f = mSoundListPagerAdapter.getCurrentFragment(i);
                // Skips pages not created yet or not attached, since their onConnected needs an
                // activity.
                if (f == null || !f.isAdded())
                {
                    continue;
                }
                if (f instanceof SoundCloudListClassic)
                {
                    ((SoundCloudListClassic) f).onConnected();
                }

                if (f instanceof SoundPodcastListClassic)
                {
                    ((SoundPodcastListClassic) f).onConnected();
                }
            }
        }

        @Override
        public void onConnectionSuspended()
        {
            // Clearing the controller makes later getMediaController calls return null, which the
            // pages' onStop checks before unregistering.
            MediaControllerCompat.setMediaController(getActivity(), null);
        }

        @Override
        public void onConnectionFailed()
        {
            Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };
}
