/*
 * Maps a menu entry both to the "app_menu_items" table through ORMLite annotations and to JSON
 * through JsonAttribute, and the entries form a tree. Each item holds an eagerly loaded collection
 * of child items and a reference to its parent, which ORMLite refreshes automatically. The
 * parent_id column is a separate plain Integer: getParentID reads it and equals compares it, but
 * no method in this class writes it. Two items are equal by id, channel type and parent id,
 * whatever their names or children.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralreren.component.sportsservice.json.JsonAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "app_menu_items")
public class AppMenuItem extends Entity {
    private static final long serialVersionUID = 12389494052635624L;
    @JsonAttribute(value = "id", comment = "菜单ID，用于后续资源请求标识")
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private Long id;
    @JsonAttribute(value = "name", comment = "菜单名称")
    @DatabaseField(canBeNull = false, columnName = "name")
    private String name;
    @JsonAttribute(value = "submenus", comment = "子菜单列表", cascade = true)
    @ForeignCollectionField(eager = true)
    private Collection<AppMenuItem> submenuItems;
    @JsonAttribute(value = "channelType", comment = "频道id")
    @DatabaseField(canBeNull = false, columnName = "channel_type")
    private Integer channelType = -1;
    @JsonAttribute(value = "level", comment = "菜单层级标识")
    @DatabaseField(canBeNull = false, columnName = "level")
    private int level;
    @JsonAttribute(value = "parentId", comment = "父级菜单ID")
    @DatabaseField(columnName = "parent_id")
    private Integer parentID;
    @JsonAttribute(value = "type", comment = "Menu类型")
    @DatabaseField(canBeNull = false, columnName = "type", dataType = DataType.ENUM_INTEGER)
    private AppMenuType menuType;
    /**
     * The row stores only the parent's id, in a column ORMLite names after this field.
     * foreignAutoRefresh loads the whole parent when this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private AppMenuItem parentMenuItem;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the children into a new list, so callers can change the result without touching the
     * stored collection. submenuItems must be non-null before this is called.
     */
    public List<AppMenuItem> getSubmenuItems() {
        return new ArrayList<AppMenuItem>(this.submenuItems);
    }

    public void setSubmenuItems(Collection<AppMenuItem> submenuItems) {
        this.submenuItems = submenuItems;
    }

    public Integer getChannelType() {
        return channelType;
    }

    public void setChannelType(Integer channelType) {
        this.channelType = channelType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Integer getParentID() {
        return this.parentID;
    }

    public void setParentMenuItem(AppMenuItem parentMenuItem) {
        this.parentMenuItem = parentMenuItem;
    }

    public AppMenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(AppMenuType menuType) {
        this.menuType = menuType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nid : \t").append(id).append(", name : ").append(name)
                .append("\n");
        return sb.toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof AppMenuItem) {
            AppMenuItem item = (AppMenuItem) o;
            // Compares only id, channelType and parentID. Null values are equal only to null.
            return same(item.getId(), id)
                    && same(item.getChannelType(), channelType)
                    && same(item.getParentID(), parentID);
        }
        // Objects that are not AppMenuItems fall back to Entity's own equality.
        return super.equals(o);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Each constant carries an integer code read through getValue. UNDEFINED uses -1.
     */
    public enum AppMenuType {
        GAME_MENU_TYPE(1), NEWS_MENU_TYPE(2), UNDEFINED(-1);
        private int value;

        AppMenuType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
