/*
 * Stores the app menu tree for one menu type at a time, through the AppMenuItem DAO taken from
 * DatabaseManager's helper. saveAppMenus replaces every stored row of a type with the given
 * top-level items and their submenus. loadLocalAppMenuMetadata reads back the level-0 rows of a
 * type.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralreren.component.sportsservice.model.AppMenuItem;
import com.ralreren.component.sportsservice.persistent.DatabaseManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMenuRepository implements CrudRepository<AppMenuItem, Long> {

    private RuntimeExceptionDao<AppMenuItem, Long> appMenuItemLongRuntimeDao = null;

    public AppMenuRepository(@NonNull Context context) {
        DatabaseManager manager = new DatabaseManager();
        appMenuItemLongRuntimeDao = manager.getHelper(context).getAppMenuRuntimeDao();
    }

    @Override
    public boolean save(AppMenuItem menu) {
      return  false;
    }

    public boolean saveAppMenus(List<AppMenuItem> appMenuItemSet, AppMenuItem.AppMenuType appMenuType) {
        // Deleting first makes a repeated save replace the menu of that type instead of
        // duplicating it, while rows of other types stay.
        invalidateExistingAppMenuItems(appMenuType);
        for (final AppMenuItem appMenuItem : appMenuItemSet) {
            // The parent row is inserted before its submenus are pointed at it. Top-level items
            // keep whatever menu type the caller set.
            appMenuItemLongRuntimeDao.create(appMenuItem);
            // Submenus are rows that point at their parent, whose eager collection reads them back.
            for (final AppMenuItem submenuItem : appMenuItem.getSubmenuItems()) {
                submenuItem.setParentMenuItem(appMenuItem);
                submenuItem.setMenuType(appMenuType);
                appMenuItemLongRuntimeDao.create(submenuItem);
            }
        }
        // DAO failures surface as runtime exceptions, so reaching this line means every insert
        // went through.
        return true;
    }

    @Override
    public void saveOrUpdate(List<AppMenuItem> appMenuItemList) {
    }

    protected void invalidateExistingAppMenuItems(AppMenuItem.AppMenuType menuType) {
        //evict old menu items
        List<AppMenuItem> deletingItems = appMenuItemLongRuntimeDao.queryForEq("type", menuType);
        appMenuItemLongRuntimeDao.delete(deletingItems);
    }

    @Override
    public void delete(AppMenuItem menuItem) {
    }

    @Override
    public void delete(Long id) {
    }

    @Override
    public void update(AppMenuItem menuItem) {
    }

    @Override
    public AppMenuItem findById(Long id) {
        return appMenuItemLongRuntimeDao.queryForId(id);
    }

    @Override
    public List<AppMenuItem> findAll() {
        return appMenuItemLongRuntimeDao.queryForAll();
    }

    public List<AppMenuItem> loadLocalAppMenuMetadata(AppMenuItem.AppMenuType menuType) {
        Map<String, Object> params = new HashMap<>();
        // queryForFieldValues matches only rows where both entries hold, for example level 0
        // together with the requested type.
        params.put("level", 0);
        params.put("type", menuType);
        return appMenuItemLongRuntimeDao.queryForFieldValues(params);
    }

}
