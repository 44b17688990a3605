/*
 * Callback that hands a clicked ReplyApp to whoever implements onClick.
 */
package com.chat.kreatebot.util;

import com.chat.kreatebot.model.ReplyApp;

public interface ClickListener {
    void onClick(ReplyApp replyApp);
}
