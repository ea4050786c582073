/*
 * Keeps two process-wide tab lists, game tabs in mAppRaseSubTabs and news tabs in mAppNewsSubTabs,
 * each seeded with one default entry of id 0 and then extended from the SportsResource app
 * service. The init methods set a per-list started flag, add the default entry and start an
 * asynchronous metadata load. Each load callback clears that flag, appends incoming items whose id
 * is not yet in the list, and sends the matching broadcast if anything was appended. The shown
 * code only appends to a non-empty list and never removes or reorders entries; other screens read
 * the public lists directly.
 */
package com.letv.watchball.common;

import android.content.Intent;
import android.os.Handler;

import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.SportsResource;
import com.letv.watchball.ClientApplication;

import java.util.ArrayList;
import java.util.List;

public class AppMenuConfig {

    /**
     * Broadcast action sent after new game tabs are appended; receivers should reread
     * mAppRaseSubTabs.
     */
    public static final String INTENT_BROADCAST_UPDATE_RASETAB = "intent_update_rase_tab";
    /**
     * Broadcast action sent after new news tabs are appended; receivers should reread
     * mAppNewsSubTabs.
     */
    public static final String INTENT_BROADCAST_UPDATE_NEWSTAB = "intent_update_news_tab";

    /**
     * Null until addDefaultNewsAppItem runs; public and mutable, so every reader shares this one
     * list instance.
     */
    public static List<AppMenuItem> mAppNewsSubTabs;
    public static List<AppMenuItem> mAppRaseSubTabs;
    private static AppMenuConfig instance = new AppMenuConfig();

    /**
     * Each flag is true from its init call until one of the load callbacks runs, so repeated init
     * calls start no second load while one is pending.
     */
    private static boolean isStartUpdateRaseMenu = false;
    private static boolean isStartUpdateNewsMenu = false;

    private AppMenuConfig() {
    }

    public static synchronized AppMenuConfig getInstance() {
        if (instance == null) {
            instance = new AppMenuConfig();
        }

        return instance;
    }

    /**
     * A null or empty list is replaced by a fresh list holding one entry with an empty submenu; a
     * non-empty list is left alone. That entry takes id 0, so a fetched item with id 0 is seen as
     * a duplicate by CompareMenu and dropped.
     */
    public static void addDefaultRaseAppItem() {
        if (mAppRaseSubTabs == null || mAppRaseSubTabs.size() == 0) {
            mAppRaseSubTabs = new ArrayList<>();
            AppMenuItem raseMenu = new AppMenuItem();
            raseMenu.setName("直播大厅");
            raseMenu.setId((long) 0);
            List<AppMenuItem> subMenuItems = new ArrayList<>();
            raseMenu.setSubmenuItems(subMenuItems);
            mAppRaseSubTabs.add(raseMenu);
        }
    }

    public static void addDefaultNewsAppItem() {
        if (mAppNewsSubTabs == null || mAppNewsSubTabs.size() == 0) {
            mAppNewsSubTabs = new ArrayList<>();
            AppMenuItem newsMenu = new AppMenuItem();
            newsMenu.setName("推荐新闻");
            newsMenu.setId((long) 0);
            List<AppMenuItem> subMenuItems = new ArrayList<>();
            newsMenu.setSubmenuItems(subMenuItems);
            mAppNewsSubTabs.add(newsMenu);
        }
    }

    /**
     * Starts the game menu first, then the news menu; each half is skipped on its own if its load
     * is already pending.
     */
    public static synchronized void initAppMenu() {
        initRaseAppMenu();
        initNewsAppMenu();
    }

    public static synchronized void initRaseAppMenu() {
        // The flag is set before loading and is cleared in every callback, so a later call after a
        // result, failure or cancel can load again.
        if (!isStartUpdateRaseMenu) {
            isStartUpdateRaseMenu = true;
            addDefaultRaseAppItem();
            loadRaseAppMenus();
        }
    }

    public static synchronized void initNewsAppMenu() {
        if (!isStartUpdateNewsMenu) {
            isStartUpdateNewsMenu = true;
            addDefaultNewsAppItem();
            loadNewsAppMenus();
        }
    }

    /**
     * Requests news menu metadata; onCachedResource and onResource run the same merge, so when
     * both arrive the second adds only ids the first did not.
     */
    public static synchronized void loadNewsAppMenus() {
        SportsResource.buildAppService().loadAppMenuMetadata(ClientApplication.getContext(), AppMenuItem.AppMenuType.NEWS_MENU_TYPE, new ResourceLoadingCallback<List<AppMenuItem>>() {

            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onCachedResource(List<AppMenuItem> AppMenuItems) {
                // Cleared on the cached result too, so an init call made before onResource arrives
                // starts another load.
                isStartUpdateNewsMenu = false;
                if (AppMenuItems != null && AppMenuItems.size() > 0) {
                    boolean isChanged = false;
                    for (AppMenuItem appMenu : AppMenuItems) {
                        // Example: list ids 0 and 5, incoming ids 5 and 7; only 7 is appended,
                        // isChanged becomes true, and one broadcast goes out.
                        if (!AppMenuConfig.CompareMenu(mAppNewsSubTabs, appMenu)) {
                            isChanged = true;
                            mAppNewsSubTabs.add(appMenu);
                        }
                    }

                    if (isChanged) {
                        // At most one broadcast per callback, however many items were appended.
                        Intent intent = new Intent(INTENT_BROADCAST_UPDATE_NEWSTAB);
                        ClientApplication.getContext().sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onResource(List<AppMenuItem> AppMenuItems) {
                isStartUpdateNewsMenu = false;
                if (AppMenuItems != null && AppMenuItems.size() > 0) {
                    boolean isChanged = false;
                    for (AppMenuItem appMenu : AppMenuItems) {
                        if (!AppMenuConfig.CompareMenu(mAppNewsSubTabs, appMenu)) {
                            isChanged = true;
                            mAppNewsSubTabs.add(appMenu);
                        }
                    }

                    if (isChanged) {
                        Intent intent = new Intent(INTENT_BROADCAST_UPDATE_NEWSTAB);
                        ClientApplication.getContext().sendBroadcast(intent);
                    }
                }
            }

            // On failure or cancel the list keeps whatever it already holds, at least the default
            // entry if init ran.
            @Override
            public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                isStartUpdateNewsMenu = false;
            }

            @Override
            public void onCancel() {
                isStartUpdateNewsMenu = false;
            }
        });
    }

    /**
     * Same flow as loadNewsAppMenus, but for game menu metadata, mAppRaseSubTabs and the game
     * broadcast.
     */
    public static synchronized void loadRaseAppMenus() {
        SportsResource.buildAppService().loadAppMenuMetadata(ClientApplication.getContext(), AppMenuItem.AppMenuType.GAME_MENU_TYPE, new ResourceLoadingCallback<List<AppMenuItem>>() {
            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onCachedResource(List<AppMenuItem> AppMenuItems) {
                isStartUpdateRaseMenu = false;
                if (AppMenuItems != null && AppMenuItems.size() > 0) {
                    boolean isChanged = false;
                    for (AppMenuItem appMenu : AppMenuItems) {
                        if (!AppMenuConfig.CompareMenu(mAppRaseSubTabs, appMenu)) {
                            isChanged = true;
                            mAppRaseSubTabs.add(appMenu);
                        }
                    }

                    if (isChanged) {
                        Intent intent = new Intent(INTENT_BROADCAST_UPDATE_RASETAB);
                        ClientApplication.getContext().sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onResource(List<AppMenuItem> AppMenuItems) {
                isStartUpdateRaseMenu = false;
                if (AppMenuItems != null && AppMenuItems.size() > 0) {
                    boolean isChanged = false;
                    for (AppMenuItem appMenu : AppMenuItems) {
                        if (!AppMenuConfig.CompareMenu(mAppRaseSubTabs, appMenu)) {
                            isChanged = true;
                            mAppRaseSubTabs.add(appMenu);
                        }
                    }

                    if (isChanged) {
                        Intent intent = new Intent(INTENT_BROADCAST_UPDATE_RASETAB);
                        ClientApplication.getContext().sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(ResourceLoadingFailure resourceLoadingFailure) {
                isStartUpdateRaseMenu = false;
            }

            @Override
            public void onCancel() {
                isStartUpdateRaseMenu = false;
            }
        });
    }

    /**
     * Linear scan comparing ids with equals; returns true at the first match. An empty list, a
     * null candidate or only null entries give false, so a null candidate is appended by the
     * callers.
     */
    private static boolean CompareMenu(List<AppMenuItem> items, AppMenuItem second) {
        boolean result = false;

        for (AppMenuItem first : items) {
            if (first != null && second != null && first.getId().equals(second.getId())) {
                result = true;
                break;
            }
        }

        return result;
    }
}
