/*
 * Answers, for an item position, whether it ends a page, the last column or the last row.
 */
package com.zaldetro.module.user.stroll.view;

public interface PageDecorationLastJudge {
    boolean isPageLast(int position);

    boolean isLastColumn(int position);

    boolean isLastRow(int position);
}
