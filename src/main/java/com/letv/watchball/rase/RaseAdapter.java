/*
 * Binds a list of MatchDetails to list rows and picks one of three row layouts for each match: a
 * poster image alone for entries whose event ID is -1, a wide banner image for other matches that
 * are not dual-team, or a two-sided layout with team logos, names and a score for dual-team
 * matches. getView reuses rows through a ViewHolder kept in the row's tag and resets recycled rows
 * before filling them. It then sets a time label and a status label and icon from the match's
 * start time and status. Tapping the status icon of an unstarted match subscribes or unsubscribes
 * it; any other tap opens a screen through the owning fragment.
 */
package com.letv.watchball.rase;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.commonlib.app.BaseActivity;
import com.ralreren.commonlib.oranalytics.ORAnalyticUtil;
import com.ralreren.commonlib.util.Envi;
import com.ralreren.commonlib.util.StringUtil;
import com.ralreren.commonlib.util.TimeUtil;
import com.ralreren.commonlib.util.ToastUtil;
import com.ralreren.commonlib.util.Utils;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.param.ImageSpec;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.R;
import com.letv.watchball.person.UserCenter;
import com.letv.watchball.rss.RSSNotifyHelper;

import java.util.ArrayList;
import java.util.List;

public class RaseAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial list with the caller's list. getCount treats a null
     * list as empty, but getItem, addDatas and getView index or extend it directly and need it
     * non-null.
     */
    private List<MatchDetails> datas = new ArrayList<MatchDetails>();
    private Context mContext;
    private Fragment mFragment;
    /**
     * Shared scratch values that each dual-team bind overwrites; they hold the last logo URLs
     * requested, not anything per row.
     */
    private String mAwayIconUrl;
    private String mHomeIconUrl;

    /**
     * Keeps the caller's list itself, not a copy. The context is later cast to BaseActivity in
     * subscription callbacks, and the fragment starts activities so that results return to it.
     */
    public RaseAdapter(Context context, Fragment fragment, List<MatchDetails> datas) {
        this.mContext = context;
        this.mFragment = fragment;
        this.datas = datas;
    }

    /**
     * Appends into the current list, which is the caller's own list from the constructor or
     * updateDatas, so the caller sees the added items too.
     */
    public void addDatas(List<MatchDetails> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Swaps the reference; passing null makes getCount report 0 rows.
     */
    public void updateDatas(List<MatchDetails> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Uses the position as the ID, so IDs follow positions and not matches when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only freshly inflated rows look up their child views; recycled rows get them from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.rase_list_item, null);
            holder.layoutItem = convertView.findViewById(R.id.layout_match_item);
            holder.layoutAway = convertView.findViewById(R.id.layout_away);
            holder.layoutHome = convertView.findViewById(R.id.layout_home);
            holder.txtAwayName = (TextView) convertView.findViewById(R.id.txt_item_away);
            holder.txtHomeName = (TextView) convertView.findViewById(R.id.txt_item_home);
            holder.imgAwayIcon = (ImageView) convertView.findViewById(R.id.img_away_icon);
            holder.imgHomeIcon = (ImageView) convertView.findViewById(R.id.img_home_icon);
            holder.layout_img_dualteam = convertView.findViewById(R.id.layout_img_dualteam);
            holder.imgDualTeam = (ImageView) convertView.findViewById(R.id.img_dualteam);
            // Makes the banner container half of the screen width less 10dp. For example, a
            // 1080px-wide screen at density 3 gives (1080 - 30) / 2 = 525px. The params object is
            // changed in place before the row is laid out.
            ViewGroup.LayoutParams params = holder.layout_img_dualteam.getLayoutParams();
            params.height = (Envi.screenWidth - Utils.dipToPixel(mContext, 10)) / 2;
            holder.imgPremierLeague = (ImageView) convertView.findViewById(R.id.img_premier_league);
            holder.txtRaseTitle = (TextView) convertView.findViewById(R.id.txt_rase_title);
            holder.txtRaseTitle1 = (TextView) convertView.findViewById(R.id.txt_rase_title1);
            holder.txtRaseTime = (TextView) convertView.findViewById(R.id.txt_rase_time);
            holder.txtRaseStatus = (TextView) convertView.findViewById(R.id.txt_rase_status);
            holder.imgRaseStatus = (ImageView) convertView.findViewById(R.id.img_rase_status);
            holder.txtScoreTime = (TextView) convertView.findViewById(R.id.txt_score_time);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous match, so text, images, score placeholder
            // and status label go back to defaults before binding. An OutOfMemoryError while
            // setting the default drawables is caught after a collection request, and binding goes
            // on.
            holder = (ViewHolder) convertView.getTag();
            holder.txtRaseTitle.setText("");
            holder.txtRaseTitle1.setText("");
            holder.txtRaseTime.setText("");
            try {
                holder.imgPremierLeague.setBackgroundResource(R.drawable.middle_img_default);
                holder.imgDualTeam.setBackgroundResource(R.drawable.middle_img_default);
                holder.imgHomeIcon.setBackgroundResource(R.drawable.match_icon_default);
                holder.imgAwayIcon.setBackgroundResource(R.drawable.match_icon_default);
            } catch (OutOfMemoryError e) {
                System.gc();
            }
            holder.txtHomeName.setText("");
            holder.txtAwayName.setText("");
            // The empty score keeps the same spacing as a filled score such as "98  -  102".
            holder.txtScoreTime.setText("  -  ");
            holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_subscrip));
        }

        final View contentView = convertView;
        // The match name line is filled only for matches that are not dual-team; dual-team rows
        // show team names instead.
        if (!datas.get(position).isDualTeamCompetition()) {
            if (!StringUtil.isEmpty(datas.get(position).getName()))
                holder.txtRaseTitle1.setText(datas.get(position).getName());
            else
                holder.txtRaseTitle1.setText("");
        } else {
            holder.txtRaseTitle1.setText("");
        }

        // Joins subclass name, groups and round name, each added part prefixed by three spaces.
        // For example, "League", empty and "Round 5" give "League   Round 5"; an empty subclass
        // with groups "A" gives "   A".
        String status = "";
        if (!StringUtil.isEmpty(datas.get(position).getMatchSubclassName())) {
            status = status + datas.get(position).getMatchSubclassName();
        }
        if (!StringUtil.isEmpty(datas.get(position).getGroups())) {
            status = status + "   " + datas.get(position).getGroups();
        }
        if (!StringUtil.isEmpty(datas.get(position).getRoundName())) {
            status = status + "   " + datas.get(position).getRoundName();
        }
        holder.txtRaseTitle.setText(status);

        if (datas.get(position).getStartTime() != null) {
            long startTime = datas.get(position).getStartTime().getTime();
            // Midnight of the current day, found by formatting now as a date only and parsing it
            // back.
            long todayStartTime = TimeUtil.parseTime(TimeUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
            long ONE_DAY_MILLI_SECONDS = 24 * 60 * 60 * 1000;

            // The check is strict on both ends. With midnight at T, a start at T+19.5h shows the
            // today label with "19:30", but a start exactly at T or at T-1h falls to the month-day
            // format.
            if (startTime - todayStartTime > 0 && startTime - todayStartTime < ONE_DAY_MILLI_SECONDS) {
                holder.txtRaseTime.setText(mContext.getString(R.string.today) + " " + TimeUtil.formatTime(startTime, "HH:mm"));
            } else {
                holder.txtRaseTime.setText(TimeUtil.formatTime(startTime, "MM-dd HH:mm"));
            }
        } else {
            holder.txtRaseTime.setText("");
        }

        if (!datas.get(position).isDualTeamCompetition()) {
            String imgUrl = datas.get(position).getMatchPosterImageUrl();
            // An event ID of -1 marks a poster-only entry; intValue() needs a non-null event ID.
            // The match card is hidden, and the poster shows a loading background while the image
            // service fills it, with a default placeholder.
            if (datas.get(position).getEventID().intValue() == -1) {
                holder.imgPremierLeague.setVisibility(View.VISIBLE);
                try {
                    holder.imgPremierLeague.setBackgroundResource(R.drawable.middle_img_loading);
                    holder.layoutItem.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(imgUrl)) {
                        ImageSpec spec = ImageSpec.with(imgUrl).placeholder(R.drawable.middle_img_default).create();
                        SportsResource.buildImageService().loadImage(holder.imgPremierLeague, spec);
                    } else {
                        holder.imgPremierLeague.setBackgroundResource(R.drawable.middle_img_default);
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            } else {
                // For other matches that are not dual-team, the card stays but only the banner
                // shows. Team panels and score are hidden, since a recycled row may have shown
                // them.
                holder.imgPremierLeague.setVisibility(View.GONE);
                holder.layoutItem.setVisibility(View.VISIBLE);
                holder.layoutAway.setVisibility(View.GONE);
                holder.layoutHome.setVisibility(View.GONE);
                holder.txtScoreTime.setVisibility(View.GONE);
                holder.layout_img_dualteam.setVisibility(View.VISIBLE);
                try {
                    holder.imgDualTeam.setBackgroundResource(R.drawable.middle_img_loading);
                    if (!StringUtil.isEmpty(imgUrl)) {
                        ImageSpec spec = ImageSpec.with(imgUrl).create();
                        SportsResource.buildImageService().loadImage(holder.imgDualTeam, spec);
                    } else {
                        holder.imgDualTeam.setBackgroundResource(R.drawable.middle_img_default);
                    }
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            }
        } else {
            // Every visibility is set here because the recycled row may come from either layout
            // that is not dual-team.
            holder.layout_img_dualteam.setVisibility(View.GONE);
            holder.imgPremierLeague.setVisibility(View.GONE);
            holder.layoutItem.setVisibility(View.VISIBLE);
            holder.layoutAway.setVisibility(View.VISIBLE);
            holder.layoutHome.setVisibility(View.VISIBLE);
            holder.txtScoreTime.setVisibility(View.VISIBLE);
            String matchName = datas.get(position).getMatchSubclassName();

            // Pixel size of a logo, used for a square crop request in both team blocks.
            int logoWidth = (int) mContext.getResources().getDimension(R.dimen.img_match_logo_size);
            // The away block needs a non-empty away list. For NBA it also needs a non-empty home
            // list, because the swapped NBA branch reads the home team for the away side.
            if (datas.get(position) != null && datas.get(position).getAwayPlayerTeams() != null
                    && datas.get(position).getAwayPlayerTeams().size() > 0
                    && (!"nba".equalsIgnoreCase(matchName) || (datas.get(position).getHomePlayerTeams() != null && datas.get(position).getHomePlayerTeams().size() > 0))) {
                // NBA lists the teams the other way round, so the sides are swapped
                if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                    mAwayIconUrl = datas.get(position).getHomePlayerTeams().get(0).getImageUrl();
                } else {
                    mAwayIconUrl = datas.get(position).getAwayPlayerTeams().get(0).getImageUrl();
                }

                try {
                    if (!StringUtil.isEmpty(mAwayIconUrl)) {
                        // Requests a crop with aspect ratio "11" at logoWidth by logoWidth, and
                        // the default team icon as placeholder.
                        ImageSpec specAway = ImageSpec.crop(mAwayIconUrl).aspectRatio("11").placeholder(R.drawable.match_icon_default).size(new ImageSpec.Size(logoWidth, logoWidth)).create();
                        SportsResource.buildImageService().loadImage(holder.imgAwayIcon, specAway);
                    } else {
                        holder.imgAwayIcon.setBackgroundResource(R.drawable.match_icon_default);
                    }
                } catch (OutOfMemoryError error) {
                    System.gc();
                }

                // Two or more entries form a pair label from the first two names, such as
                // "Smith/Jones", or blank if either name is empty. This check comes before the NBA
                // check, so a pair is never swapped.
                if (datas.get(position).getAwayPlayerTeams().size() > 1) {
                    if (!StringUtil.isEmpty(datas.get(position).getAwayPlayerTeams().get(0).getName()) &&
                            !StringUtil.isEmpty(datas.get(position).getAwayPlayerTeams().get(1).getName())) {
                        holder.txtAwayName.setText(datas.get(position).getAwayPlayerTeams().get(0).getName() + "/" + datas.get(position).getAwayPlayerTeams().get(1).getName());
                    } else {
                        holder.txtAwayName.setText("");
                    }
                } else if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                    if (!StringUtil.isEmpty(datas.get(position).getHomePlayerTeams().get(0).getName()))
                        holder.txtAwayName.setText(datas.get(position).getHomePlayerTeams().get(0).getName());
                    else
                        holder.txtAwayName.setText("");
                } else {
                    if (!StringUtil.isEmpty(datas.get(position).getAwayPlayerTeams().get(0).getName())) {
                        holder.txtAwayName.setText(datas.get(position).getAwayPlayerTeams().get(0).getName());
                    } else {
                        holder.txtAwayName.setText("");
                    }
                }
            }
            // Mirror of the away block: the home side normally uses the home list, and for NBA the
            // first away entry.
            if (datas.get(position).getHomePlayerTeams() != null && datas.get(position).getHomePlayerTeams().size() > 0
                    && (!"nba".equalsIgnoreCase(matchName) || (datas.get(position).getAwayPlayerTeams() != null && datas.get(position).getAwayPlayerTeams().size() > 0))) {
                if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                    mHomeIconUrl = datas.get(position).getAwayPlayerTeams().get(0).getImageUrl();
                } else {
                    mHomeIconUrl = datas.get(position).getHomePlayerTeams().get(0).getImageUrl();
                }

                // With an empty URL, nothing is loaded, and the icon keeps the default set by the
                // reset or by the inflated layout.
                if (!StringUtil.isEmpty(mHomeIconUrl)) {
                    ImageSpec specHome = ImageSpec.crop(mHomeIconUrl).aspectRatio("11").placeholder(R.drawable.match_icon_default).size(new ImageSpec.Size(logoWidth, logoWidth)).create();
                    SportsResource.buildImageService().loadImage(holder.imgHomeIcon, specHome);
                }

                // Same pairing rule as the away side: two or more entries give "first/second", or
                // blank if either name is empty.
                if (datas.get(position).getHomePlayerTeams().size() > 1) {
                    if (!StringUtil.isEmpty(datas.get(position).getHomePlayerTeams().get(0).getName()) &&
                            !StringUtil.isEmpty(datas.get(position).getHomePlayerTeams().get(1).getName())) {
                        holder.txtHomeName.setText(datas.get(position).getHomePlayerTeams().get(0).getName() + "/" + datas.get(position).getHomePlayerTeams().get(1).getName());
                    } else {
                        holder.txtHomeName.setText("");
                    }
                } else if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                    if (!StringUtil.isEmpty(datas.get(position).getAwayPlayerTeams().get(0).getName())) {
                        holder.txtHomeName.setText(datas.get(position).getAwayPlayerTeams().get(0).getName());
                    } else {
                        holder.txtHomeName.setText("");
                    }
                } else {
                    if (!StringUtil.isEmpty(datas.get(position).getHomePlayerTeams().get(0).getName())) {
                        holder.txtHomeName.setText(datas.get(position).getHomePlayerTeams().get(0).getName());
                    } else {
                        holder.txtHomeName.setText("");
                    }
                }

            }
            // A score shows only when both lists have entries and the status is not UNSTARTED; a
            // null status counts as started here. Home comes first, for example home 98 and away
            // 102 give "98  -  102", while NBA shows "102  -  98".
            if (datas.get(position).getAwayPlayerTeams() != null && datas.get(position).getHomePlayerTeams() != null
                    && datas.get(position).getAwayPlayerTeams().size() > 0 && datas.get(position).getHomePlayerTeams().size() > 0
                    && datas.get(position).getStatus() != MatchDetails.MatchDetailsType.UNSTARTED) {
                String score = datas.get(position).getHomePlayerTeams().get(0).getCurrentScore() + "  -  " + datas.get(position).getAwayPlayerTeams().get(0).getCurrentScore();
                if (!StringUtil.isEmpty(matchName) && "nba".equalsIgnoreCase(matchName)) {
                    score = datas.get(position).getAwayPlayerTeams().get(0).getCurrentScore() + "  -  " + datas.get(position).getHomePlayerTeams().get(0).getCurrentScore();
                }
                holder.txtScoreTime.setText(score);
            } else {
                holder.txtScoreTime.setText("  -  ");
            }
        }

        // A null status skips the switch and leaves the label and icon as reset or inflated.
        if (datas.get(position).getStatus() != null) {
            switch (datas.get(position).getStatus()) {
                case FINISHED:
                    // For a finished match, a collection video ID takes priority over a record
                    // video ID, and the plain finished label is the fallback.
                    if (!StringUtil.isEmpty(datas.get(position).getCollectionVideoID())) {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_collection));
                    } else if (!StringUtil.isEmpty(datas.get(position).getRecordVideoID())) {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_record));
                    } else {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_finish));
                    }
                    holder.txtRaseStatus.setTextColor(mContext.getResources().getColor(R.color.match_status_record_text_color));
                    holder.imgRaseStatus.setImageResource(R.drawable.live_round_blue);
                    break;
                case PLAYING:
                    // A playing match without a live ID gets the in-progress label; with one, it
                    // gets the live label.
                    if (StringUtil.isEmpty(datas.get(position).getLiveID())) {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_rasing));
                    } else {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_live));
                    }
                    holder.txtRaseStatus.setTextColor(mContext.getResources().getColor(R.color.match_status_live_text_color));
                    holder.imgRaseStatus.setImageResource(R.drawable.live_round_red);
                    break;
                case UNSTARTED:
                    // A subscribed unstarted match shows only the chosen icon with an empty label,
                    // and its text color is left unchanged.
                    if (datas.get(position).isSubscribed()) {
                        holder.txtRaseStatus.setText("");
                        holder.imgRaseStatus.setImageResource(R.drawable.live_round_choose);
                    } else {
                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_subscrip));
                        holder.txtRaseStatus.setTextColor(mContext.getResources().getColor(R.color.match_status_subscrip_text_color));
                        holder.imgRaseStatus.setImageResource(R.drawable.live_round_green);
                    }
                    break;

            }
        }
        // The listener is rebound on each bind and captures this position and holder. Its size
        // check protects against the list having shrunk since the bind.
        holder.imgRaseStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas != null && datas.size() > position &&
                        datas.get(position).getStatus() == MatchDetails.MatchDetailsType.UNSTARTED && !datas.get(position).isSubscribed()) {
                    // Subscribes with the match ID and the current user name. Only success changes
                    // anything: it updates the row, the model's flag, a toast, RSSNotifyHelper and
                    // an analytics event. Cached results, failure and cancel produce no change.
                    SportsResource.buildSubscriptionService(true).subscribeToMatch(mContext,
                            datas.get(position).getId(), new UserCenter(mContext).getUserName(),
                            new ResourceLoadingCallback<Boolean>() {
                                @Override
                                public void onCachedResource(Boolean aBoolean) {
                                }

                                @Override
                                public void onResource(Boolean aBoolean) {
                                    // The context must be a BaseActivity for this cast, and a
                                    // finishing activity gets no view updates or toast.
                                    if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
                                        holder.txtRaseStatus.setText("");
                                        holder.imgRaseStatus.setImageResource(R.drawable.live_round_choose);
                                        datas.get(position).setSubscribed(true);
                                        ToastUtil.shortShow(mContext, mContext.getString(R.string.subscription_succes));
                                        RSSNotifyHelper.setSubscribed(true, mContext, datas.get(position));
                                        ORAnalyticUtil.SubmitEvent("app.subscription", "matchid", datas.get(position).getId() + "");
                                    }
                                }

                                @Override
                                public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public Handler getHandler() {
                                    return null;
                                }
                            });
                } else if (datas != null && datas.size() > position &&
                        datas.get(position).getStatus() == MatchDetails.MatchDetailsType.UNSTARTED && datas.get(position).isSubscribed()) {
                    // Unsubscribe takes the user name before the match ID, the reverse of
                    // subscribeToMatch's order.
                    SportsResource.buildSubscriptionService(true).unsubscribeToMatch(mContext
                            , new UserCenter(mContext).getUserName(), datas.get(position).getId()
                            , new ResourceLoadingCallback<Boolean>() {

                                @Override
                                public void onCachedResource(Boolean aBoolean) {
                                }

                                @Override
                                public void onResource(Boolean aBoolean) {
                                    // On success the row goes back to the subscribe label, color
                                    // and green icon, and the model flag is cleared so the next
                                    // tap subscribes again.
                                    if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
                                        holder.txtRaseStatus.setText(mContext.getString(R.string.match_status_subscrip));
                                        holder.txtRaseStatus.setTextColor(mContext.getResources().getColor(R.color.match_status_subscrip_text_color));
                                        holder.imgRaseStatus.setImageResource(R.drawable.live_round_green);
                                        datas.get(position).setSubscribed(false);
                                        ToastUtil.shortShow(mContext, mContext.getString(R.string.unsubscription_succes));
                                        RSSNotifyHelper.setSubscribed(false, mContext, datas.get(position));
                                        ORAnalyticUtil.SubmitEvent("app.unsubscription_metab", "matchid", datas.get(position).getId() + "");
                                    }

                                }

                                @Override
                                public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public Handler getHandler() {
                                    return null;
                                }
                            });

                } else {
                    // For any status other than unstarted, the icon tap is passed on to the row's
                    // own click listener.
                    contentView.performClick();
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Poster entries with event ID -1 open PremierLeagueActivity with the external
                // record video URL and match ID, without waiting for a result.
                if (datas.get(position).getEventID().intValue() == -1) {
                    Intent intent = new Intent(mContext, PremierLeagueActivity.class);
                    intent.putExtra("extra_base_img_url", datas.get(position).getExternalRecordVideoUrl());
                    intent.putExtra("extra_base_img_id", datas.get(position).getId());
                    mFragment.startActivity(intent);
                } else {
                    // Other matches open the detail screen with both the match ID and the whole
                    // MatchDetails object.
                    Intent intent = new Intent(mContext, RaseDetailActivity.class);
                    intent.putExtra("extra_match_id", datas.get(position).getId());
                    intent.putExtra("extra_match", datas.get(position));
                    // The intent is started through the fragment so that the fragment's
                    // onActivityResult receives REQUEST_CODE_MATCH_DETAIL. MatchDetails must be
                    // Serializable to travel in the intent.
                    mFragment.startActivityForResult(intent, RaseFragment.REQUEST_CODE_MATCH_DETAIL);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups; it is stored as
     * the row view's tag.
     */
    class ViewHolder {
        View layoutItem;
        TextView txtRaseTitle;
        TextView txtRaseTitle1;
        TextView txtScoreTime;
        TextView txtRaseTime;
        TextView txtRaseStatus;
        ImageView imgRaseStatus;
        ImageView imgPremierLeague;
        View layoutAway;
        View layoutHome;
        TextView txtAwayName;
        TextView txtHomeName;
        ImageView imgAwayIcon;
        ImageView imgHomeIcon;
        View layout_img_dualteam;
        ImageView imgDualTeam;
    }
}
