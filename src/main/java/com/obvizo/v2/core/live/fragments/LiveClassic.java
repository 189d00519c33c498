/*
 * Base fragment for a classic live radio screen. In onStart it connects a MediaBrowserCompat to
 * MusicService, and once connected it attaches a MediaControllerCompat to the activity and
 * forwards playback changes to the subclass through updatePlaybackState. While resumed, a timer
 * checks once a minute, in the Europe/Paris zone, whether the configured schedule makes the live
 * on, and hands the answer to manageIsLiveUI. Scheduling values come from Settings for the
 * section. Plugin instances instead read their flag from Properties and have scheduling turned
 * off. It also shows or hides an ad banner through the AdsBannerManager callbacks.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LiveClassic extends SimpleNavbarFragment implements AdsManagerListener {

    private static final String TAG = LiveClassic.class.getSimpleName();

    /**
     * A single Timer for the fragment's lifetime; its tasks run on the Timer's own thread and post
     * their work to updateLiveHandler, which is bound to the looper of the thread that constructed
     * the fragment.
     */
    private final Timer updateLiveTimer = new Timer();
    private final Handler updateLiveHandler = new Handler();

    protected static int FADE_IN_TIME = 100;

    /**
     * Three groups: the text up to and including src=", the image URL, and the closing quote.
     */
    protected final String IMR_SRC_PATTERN = "(<img.*?src=\")(.+?)(\")";
    protected boolean mIsFromPlugin = false;
    protected boolean mSchedulingEnabled;
    protected boolean mLiveOffDescriptionEnabled;

    private AdsBannerManager bannerManager;

    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;
    private SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    private String[] mSchedulingDayweek;
    private int mSchedulingDaymonth;

    private MediaBrowserCompat mMediaBrowser;
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {

        @Override
        public void onConnected() {
            // Attach a controller bound to the MediaSession token
            try {
                // The session token is only available once connected, so the controller is built
                // here; on RemoteException a toast is shown and no callback is registered.
                MediaControllerCompat mediaController = new MediaControllerCompat(getContext(), mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(LiveClassic.this.getActivity(), mediaController);
            } catch (RemoteException e) {
                Toast.makeText(getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Register callback, and synch with current data
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(LiveClassic.this.getActivity());
            // Registering first and then applying the current state once lets the subclass start
            // from the present state and follow every later change.
            mediaController.registerCallback(mMediaControllerCallback);
            updatePlaybackState(mediaController.getPlaybackState());

            // Check if the autoplay is enable, and if the music is not already playing, and the service is radio (and not live video)
            if (Settings.getGbsettingsSectionsAutoplay(mSectionId) && !isPlaying() && Settings.getGbsettingsSectionsService(mSectionId) != SettingsConstants.Service.LIVEVIDEO) {
                // Autoplay runs only when the section enables it, this section is not already
                // playing, and the service is not live video; the extras carry the section id.
                LiveClassic.this.play(getCurrentItemInfo());
            }

        }

        @Override
        public void onConnectionSuspended() {
            // Clears the activity's controller, so play, pause and isPlaying find none and do
            // nothing until the next connection.
            MediaControllerCompat.setMediaController(LiveClassic.this.getActivity(), null);
        }

        @Override
        public void onConnectionFailed() {
            Toast.makeText(LiveClassic.this.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
        }
    };

    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Whether the playing media is this section depends on the metadata, so a metadata
            // change re-sends the current state even if the state itself did not change.
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(LiveClassic.this.getActivity());
            if (mediaController != null)
                updatePlaybackState(mediaController.getPlaybackState());
        }
    };

    public LiveClassic() {
        // Fields are only filled when getArguments returns a bundle; with null, they keep their
        // defaults.
        recoverBundle(getArguments());
    }

    public LiveClassic(String sectionId) {
        super(sectionId, -1);

        // Reads every scheduling value from Settings, but saveBundle stores only the two flags;
        // recoverBundle reads the scheduling values from Settings again.
        mLiveOffDescriptionEnabled = Settings.getGbsettingsSectionsLiveoffhtml(sectionId);
        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(sectionId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(sectionId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(sectionId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(sectionId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(sectionId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(sectionId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(sectionId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(sectionId);

        saveBundle();
    }

    public LiveClassic(String sectionId, Properties props) {
        super(sectionId, -1);

        mIsFromPlugin = true;

        String value = props.getProperty("liveOffDescriptionHtmlEnabled", "false");
        // The property is on only for the strings "true" or "1"; anything else, including a
        // missing property, turns it off.
        mLiveOffDescriptionEnabled = value.contentEquals("true") || value.contentEquals("1");
        // With scheduling off, checkIfLiveIsOn always reports the live as on for plugin instances.
        mSchedulingEnabled = false;

        saveBundle();
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            mIsFromPlugin = bundle.getBoolean("isFromPlugin", false);
            mLiveOffDescriptionEnabled = bundle.getBoolean("liveOffDescriptionHtmlEnabled", false);

            // Plugin instances skip this and keep scheduling off; other instances read scheduling
            // again from Settings using mSectionId.
            if (!mIsFromPlugin) {
                mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(mSectionId);
                mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(mSectionId);
                mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(mSectionId);
                mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(mSectionId);
                mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(mSectionId);
                mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(mSectionId);
                mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(mSectionId);
                mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(mSectionId);
            }
        }
    }

    protected void saveBundle() {
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("isFromPlugin", mIsFromPlugin);
        bundle.putBoolean("liveOffDescriptionHtmlEnabled", mLiveOffDescriptionEnabled);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and connected in onStart, so the browser exists before the first connect.
        mMediaBrowser = new MediaBrowserCompat(getContext(), new ComponentName(getContext(), MusicService.class), mConnectionCallback, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        showBackButton((mIsFromPlugin || mShowBackButton));
        
        return rootView;
    }

    /**
     * True only when the controller's current media id equals this section id and the state is
     * STATE_PLAYING; media from another section, or no activity, gives false.
     */
    protected boolean isPlaying() {
        if (this.getActivity() != null) {
            MediaControllerCompat active = MediaControllerCompat.getMediaController(this.getActivity());
            if (active != null) {
                MediaMetadataCompat lastMetadata = active.getMetadata();
                if (lastMetadata != null) {
                    String currentId = lastMetadata.getDescription().getMediaId();
                    int state = active.getPlaybackState().getState();
                    if (mSectionId.equals(currentId) && (state == PlaybackStateCompat.STATE_PLAYING)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as isPlaying, but for STATE_BUFFERING and without the activity null check.
     */
    protected boolean isLoading() {
        MediaControllerCompat active = MediaControllerCompat.getMediaController(LiveClassic.this.getActivity());
        if (active != null) {
            MediaMetadataCompat lastMetadata = active.getMetadata();
            if (lastMetadata != null) {
                String currentId = lastMetadata.getDescription().getMediaId();
                int state = active.getPlaybackState().getState();
                if (mSectionId.equals(currentId) && (state == PlaybackStateCompat.STATE_BUFFERING)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void play(Bundle infos) {
        // Does nothing while no controller is attached, for example before onConnected has run.
        MediaControllerCompat activeController = MediaControllerCompat.getMediaController(LiveClassic.this.getActivity());
        if (activeController != null) {
            activeController.getTransportControls().playFromMediaId(mSectionId, infos);
        }
    }

    protected void pause() {
        MediaControllerCompat activeController = MediaControllerCompat.getMediaController(LiveClassic.this.getActivity());
        if (activeController != null) {
            // When the section asks for no buffering while stopped, the custom ACTION_RESET action
            // is sent instead of a plain stop.
            if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                activeController.getTransportControls().sendCustomAction("ACTION_RESET", null);
            } else {
                activeController.getTransportControls().stop();
            }
        }
    }

    protected abstract void manageIsLiveUI(boolean isLive);

    /**
     * Both bounds are exclusive, and seconds are zeroed on the bounds. For 22:00 to 02:00, the slot
     * spans midnight, so both 23:30 and 01:00 are inside the slot.
     */
    private boolean isDateBetween(Calendar currentCalendar, int beginH, int beginM, int endH, int endM) {

        // Clones keep the caller's calendar unchanged; only hour, minute and second are replaced,
        // so milliseconds stay those of the current time.
        Calendar beginCalendar = (Calendar)currentCalendar.clone();
        Calendar endCalendar = (Calendar)currentCalendar.clone();

        beginCalendar.set(Calendar.HOUR_OF_DAY, beginH);
        beginCalendar.set(Calendar.MINUTE, beginM);
        beginCalendar.set(Calendar.SECOND, 0);

        endCalendar.set(Calendar.HOUR_OF_DAY, endH);
        endCalendar.set(Calendar.MINUTE, endM);
        endCalendar.set(Calendar.SECOND, 0);
        GBLog.d(TAG, String.format("Now %s Start %s End %s", currentCalendar, beginCalendar, endCalendar));

        // An end before the start means the slot ends on the next day
        if (beginCalendar.after(endCalendar)) {
            // For 22:00 to 02:00: at 01:00, begin (22:00 today) is after end, and now is before
            // end, so begin moves back to yesterday 22:00. At 23:30, now is not before 02:00, so
            // end moves to tomorrow 02:00.
            if (currentCalendar.before(endCalendar)) {
                beginCalendar.add(Calendar.DATE, -1);
            } else {
                endCalendar.add(Calendar.DATE, 1);
            }
        }
        // Equal begin and end never match, since now cannot be strictly after and before the same
        // instant.
        if (currentCalendar.after(beginCalendar) && currentCalendar.before(endCalendar)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkIfLiveIsOn() {
        if (mSchedulingEnabled) {
            // Both times must be in H:mm form. The pieces are parsed for every frequency, before
            // the switch, so a value without a colon or with non-digits throws here.
            int startHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startMinute = Integer.valueOf(mStartTime.split(":")[1]);
            int endHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endMinute = Integer.valueOf(mEndTime.split(":")[1]);

            // Every schedule check uses the current time in the Europe/Paris zone, so hours and
            // days are compared in that zone whatever the device zone is.
            Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));

            switch (mSchedulingFrequency) {
            case SINGLE: {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));

                // The dates are read in the Paris zone, as mCalendar is; only instants are compared.
                // If parsing fails, the dates stay at the current time, which makes the live off.
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                try {
                    startDate.setTime(sdf.parse(String.format("%s %s", mStartDate, mStartTime)));
                    endDate.setTime(sdf.parse(String.format("%s %s", mEndDate, mEndTime)));
                } catch (ParseException e) {
                    GBLog.e(TAG, "problem parsing date", e);
                }

                if (startDate.after(endDate)) {
                    // Example: start on day D at 23:00 and end on day D at 01:00 becomes D 23:00
                    // to D+1 01:00.
                    endDate.add(Calendar.DATE, 1);
                }

                if (mCalendar.after(startDate) && mCalendar.before(endDate)) {
                    return true;
                } else {
                    return false;
                }
            }
            case DAILY: {
                return isDateBetween(mCalendar, startHour, startMinute, endHour, endMinute);
            }
            case WEEKLY: {
                // Configured days are compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and
                // Saturday is 7. The day is taken at the current moment: with only 2 (Monday)
                // listed and a 22:00 to 02:00 slot, Tuesday 01:00 gives day 3, matches nothing,
                // and the live is off.
                int currentDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                for (String enableDay : mSchedulingDayweek) {
                    GBLog.d(TAG, enableDay + " " + currentDay);
                    if (Integer.valueOf(enableDay) == currentDay) {
                        return isDateBetween(mCalendar, startHour, startMinute, endHour, endMinute);
                    }
                }
                break;
            }
            case MONTHLY: {
                GBLog.d(TAG, "Day month " + mSchedulingDaymonth + " " + mCalendar.get(Calendar.DATE));
                // Calendar.DATE is the day of the month, so with 31 configured the live is never
                // on in shorter months.
                if (mCalendar.get(Calendar.DATE) == mSchedulingDaymonth) {
                    return isDateBetween(mCalendar, startHour, startMinute, endHour, endMinute);
                }
                break;
            }
            default:
                // A frequency with no case of its own counts as always on.
                return true;
            }
            // Reached when no weekly day or monthly date matches.
            return false;
        }
        // With scheduling disabled the live is always on.
        return true;
    }

    protected Bundle getCurrentItemInfo() {
        Bundle extras = new Bundle();
        // The section id is sent as both the section and the playlist id in the extras passed to
        // playFromMediaId.
        extras.putString("BUNDLE_SECTION_ID", mSectionId);
        extras.putString("BUNDLE_PLAYLIST_ID", mSectionId);
        return extras;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task is scheduled on each resume, running at once and then every 60000 ms; the
        // work is posted to updateLiveHandler so manageIsLiveUI runs on that handler's thread, not
        // on the Timer thread.
        updateLiveTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                updateLiveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        manageIsLiveUI(checkIfLiveIsOn());
                    }
                });
            }
        }, 0, 60000);



        // The first resume creates the banner manager; later resumes only ask it to refresh the
        // banner for the current activity.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this.getActivity(), this, false, mSectionId);
        } else {
            bannerManager.refreshBanner(this.getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    protected abstract void updatePlaybackState(PlaybackStateCompat state);

    protected abstract void refreshUI();

    @Override
    public void onStop() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this.getActivity());
        if (controller != null) {
            // The callback is removed before disconnecting; onConnected registers it again after
            // the next onStart connects.
            controller.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        // Stops the banner refresh while stopped; the next onResume asks the manager to refresh
        // again.
        onCloseAd();
        super.onStop();

    }

    @Override
    public void onAdExists(GBNativeAd obj) {
    }

    @Override
    public void onAdExists(View obj) {
        // Any previous ad view is removed first, so the container holds a single ad.
        mAdView.removeAllViews();
        mAdView.addView(obj);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    public void onCloseAd() {
        // Stop the banner refresh
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }
}
