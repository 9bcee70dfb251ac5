package com.talvemex.android.jeudetarot.Views;

import android.text.TextUtils;

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

/** Chat messages
 */

public class ChatMessage
{
    /**
     * Constructor turns null into an empty string, so these fields are never null after
     * construction.
     */
    private String mMessage = null;			// Message sent
    private String mFromName = null;		// User from whom the message was sent
    private boolean mFromSelf;              // Is the message from self?
    private boolean mInfoMessage;           // Is the message an info message (instead of a chat message)?

    public ChatMessage(final String message, final String fromName, final boolean fromSelf, final boolean infoMessage)
	{
        // A null message or sender is stored as an empty string.
        if (message != null) mMessage = new String(message);
        else mMessage="";
        if (fromName != null) mFromName = new String(fromName);
        else mFromName="";
        this.mFromSelf = fromSelf;
        this.mInfoMessage = infoMessage;
	}
	
	
    public String getMessage()
    {
        // Info messages go into the HTML unencoded, so their markup is kept; chat text and sender
        // are HTML-encoded.
        if (mInfoMessage)
        {   // No sender name for info messages
            // html body will be used as the source to display the message
            return adjustHtmlText(String.format("<html><body>%s</body></html>", mMessage));
        }
        else
        {   // Bold sender name indicates who the message is from
            // html body will be used as the source to display the message
            return adjustHtmlText( String.format("<html><body><b>%s : </b>%s</body></html>", TextUtils.htmlEncode(mFromName), TextUtils.htmlEncode(mMessage)));
        }
    }

    /** Replace emoticon codes in the text with their replacements */
    private String adjustHtmlText(String text)
    {
        // Emoticon codes are replaced after encoding, so the replacement text is inserted as-is.
        final GlobalVariables global = GlobalVariables.getInstance();

        // Replace font emoticon codes
        for(String s : global.gFontEmoticons.keySet())
        {
            final String replacement = global.gFontEmoticons.get(s);
            if(replacement != null)
            {
                text = text.replace(s, replacement);
                final String encoded = TextUtils.htmlEncode(s);
                // Also matches codes whose characters were changed by HTML encoding of the
                // message.
                if (!encoded.equals(s))
                    text = text.replace(encoded, replacement);
            }
        }

        // Replace emoticon codes
        for(String s : global.gEmoticons.keySet())
        {
            final String replacement = global.gEmoticons.get(s);
            if(replacement != null)
            {
                text = text.replace(s, replacement);
                final String encoded = TextUtils.htmlEncode(s);
                if (!encoded.equals(s))
                    text = text.replace(encoded, replacement);
            }
        }
        return text;
    }

}
