/*
 * Callback that reports a click by its integer position only.
 */
package com.chat.kreatebot.util;

public interface ItemClickListener {
    void onClick(int position);
}
