/*
 * Describes which page of results to fetch and how large it is, set only through its builder.
 */
package com.ralreren.component.sportsservice.param;

import java.io.Serializable;

public class Page implements Serializable, Pageable {
    /**
     * The page number starts at 0, and the size stays -1 until sized is called.
     */
    private int pageNumber = 0;
    private int pageSize = -1;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public static PageBuilder builder() {
        return new PageBuilder();
    }

    public static class PageBuilder {
        Page page = null;
        private PageBuilder() {
            page = new Page();
        }

        public PageBuilder startWith(int pageNumber) {
            page.pageNumber = pageNumber;
            return this;
        }

        public PageBuilder sized(int pageSize) {
            page.pageSize = pageSize;
            return this;
        }

        /**
         * Returns the same Page each time, so later builder calls still change it.
         */
        public Page create() {
            return page;
        }
    }
}
