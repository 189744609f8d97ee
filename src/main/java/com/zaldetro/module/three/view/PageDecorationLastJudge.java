/*
 * Layout predicates about a position's column, row and page ends.
 */
package com.zaldetro.module.three.view;

public interface PageDecorationLastJudge {
    boolean isLastColumn(int position);
    boolean isLastRow(int position);
    boolean isPageLast(int position);
}
