/*
 * Names the page to request and how many items it holds.
 */
package com.ralreren.component.sportsservice.param;

/**
 * One page of a paged request: its number and its size.
 */
public interface Pageable {
    int getPageNumber();

    int getPageSize();
}
