/*
 * Static helpers plus one object that implements many small interfaces at once. The helpers cover
 * index and argument checks, little-endian byte packing, IPv6 parsing and host canonicalization,
 * FAT 8.3 short-name generation, content resolver lookups, and building view, share and
 * runner-chooser intents for DocumentInfo records. canonicalHost depends on parseIpv6Address, and
 * generateShortName depends on isValidShortNameChar and replaceInvalidChars. openFile builds its
 * intent with createViewIntent and passes it to startRunnerChooser, while shareFiles ends in
 * startShareChooser. The instance methods are no-ops, constants, a GIF file encoder, a single-file
 * gzip compressor and decompressor, an FTP listing formatter or an update check, and checked
 * exceptions are rethrown unchanged through sneakyThrow.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.s0_2;

import com.google.common.base.Strings;

import archive.ArchiveEntry;
import archive.ArchiveHandler;
import archive.ArchiveOptions;
import archive.ArchiveUris;
import archive.CompressProgressListener;
import archive.UncompressProgressListener;

import app.base.BaseDialogFragment;

import buffers.SegmentedBytes;
import buffers.TextBuffer;

import com.bumptech.glide.util.ByteBufferUtil;

import cache.KeyFileCache;

import handler.RevenueHandler;

import checks.Checks;

import ioutil.IoUtils;

import collections.ArrayCollection;
import collections.ArrayOps;
import collections.EmptyListValue;
import app.collections.ListOps;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;
import com.zenvevan.file.manager.FileApp;
import com.zenvevan.file.manager.file.runner.FileRunnerChooserActivity;
import com.zenvevan.file.manager.provider.MediaDocumentsProvider;

import components.ComponentContainer;
import components.ComponentFactory;

import continuation.ResumeTarget;

import continuations.ContinuationBuilder;

import app.coroutines.ConditionKey;

import dates.DateFormats;

import dispatch.CancellableResume;

import engine.DataWriter;
import engine.ResourceHolder;

import app.archive2.OpenInputStreamLambda;
import app.archive2.DocumentFileResolver;
import app.archive2.OpenOutputLambda;

import events.EventListener;

import fat.ShortName;

import app.files.FileUtils;
import app.files.BillingConstants;
import app.files.MimeTypes;

import config.BuildFlags;

import org.apache.ftpserver.command.impl.listing.FileFormater;

import org.apache.ftpserver.ftplet.FtpFile;

import functions.TwoArgFunction;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import handlers.UpdateInfoListener;

import external.ExternalAppUtils;
import helpers.UpdateComponent;
import helpers.UpdateManager;
import helpers.UpdateModule;

import inject.InstanceProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.IDN;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import listeners.UpdateFailureListener;

import load.CacheKey;
import load.EncodeMode;
import load.EncodeOptions;
import load.ResourceFileEncoder;

import media.server.FileServer;

import model.DocumentInfo;

import net.Endpoint;
import net.HttpRequest;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import app.prefs.AppSettings;

import ranges.IntSpan;
import ranges.SteppedRange;

import reflect.ObjectFactory;

import kotlin.ResultKt;
import kotlin.Unit;

import settings.Settings;
import settings.SettingsSnapshot;

import androidx.core.os.CancellationSignal;

import state.AppState;

import storage.FileCacheStore;
import com.github.piasy.biv.loader.ImageLoader;

import strings.StringOps;
import strings.StringSearch;

import tasks.FailureListenerEntry;
import tasks.PendingTask;
import tasks.SuccessListenerEntry;
import tasks.TaskExecutor;
import tasks.TaskExecutors;

import text.HexDigits;

import theme.ThemeManager;

import transcode.Transcoder;

import theme.ColorUtils;
import preview.Presenter;

import update.UpdateChecker;

import util.ActivityUtils;
import app.filemanager.util.FilePathUtils;

import view.ViewListener;

import webview.ProviderFactory;

/**
 * Several interface methods here have empty bodies or fixed results: reset, release, put and
 * onViewEvent do nothing, get returns null, transcode returns its argument and getFeatures returns
 * an empty array. Code written against those interfaces therefore gets pass-through or empty
 * behavior from this object, not real caching or transcoding.
 */
public class SupportUtils implements Presenter, ResourceFileEncoder, Transcoder, ComponentFactory, KeyFileCache,
        ArchiveHandler, EventListener, ObjectFactory, UpdateChecker, ViewListener, FileFormater, ProviderFactory {
    public static AppState appState;
    /**
     * Lowered by decrementActiveCount, which never takes it below zero; it is a plain static
     * field, not volatile.
     */
    public static int activeCount;
    /**
     * Volatile, so a reference written by one thread is seen by others without extra locking; the
     * object it points to gets no such guarantee.
     */
    public static volatile FileCacheStore sFileCache;
    public static volatile ImageLoader downloadLoader;
    /** The registered ad mediation helper (provider order and retry), or null when none is registered. */
    public static volatile app.task2.TaskCallback mediaHelper;
    public static SupportUtils sInstance;
    /**
     * Attribute id arrays in the form obtainStyledAttributes takes; a TypedArray built from one is
     * read by position, so reordering entries changes which index returns which attribute.
     */
    public static final int[] KEYLINES_ATTRS = {com.zenvevan.file.manager.R.attr.keylines,
            com.zenvevan.file.manager.R.attr.statusBarBackground};
    public static final int[] ANCHOR_LAYOUT_ATTRS = {android.R.attr.layout_gravity,
            com.zenvevan.file.manager.R.attr.layout_anchor,
            com.zenvevan.file.manager.R.attr.layout_anchorGravity, com.zenvevan.file.manager.R.attr.layout_behavior,
            com.zenvevan.file.manager.R.attr.layout_dodgeInsetEdges, com.zenvevan.file.manager.R.attr.layout_insetEdge,
            com.zenvevan.file.manager.R.attr.layout_keyline};
    public static final int[] EDIT_TEXT_SWITCH_ATTRS = {com.zenvevan.file.manager.R.attr.editTextSwitchKey,
            com.zenvevan.file.manager.R.attr.editTextSwitchKeyDefaultValue};
    public static final int[] LIST_SWITCH_ATTRS = {com.zenvevan.file.manager.R.attr.listSwitchKey,
            com.zenvevan.file.manager.R.attr.listSwitchKeyDefaultValue};
    public static final ConditionKey CONDITION_FALSE = new ConditionKey("CONDITION_FALSE");
    /**
     * The class declares no instance fields, so these two instances behave identically and differ
     * only in identity.
     */
    public static final SupportUtils INSTANCE = new SupportUtils();
    public static final SupportUtils ALTERNATE_INSTANCE = new SupportUtils();
    public static final int[] EMPTY_ACTION_ATTRS = {};
    public static final int[] LAYOUT_GRAVITY_ATTRS = {android.R.attr.layout_gravity};
    public static final int[] MIN_WIDTH_ATTRS = {android.R.attr.minWidth};
    public static final int[] ACTION_MODE_ATTRS = {com.zenvevan.file.manager.R.attr.background,
            com.zenvevan.file.manager.R.attr.backgroundSplit,
            com.zenvevan.file.manager.R.attr.closeItemLayout, com.zenvevan.file.manager.R.attr.height,
            com.zenvevan.file.manager.R.attr.subtitleTextStyle, com.zenvevan.file.manager.R.attr.titleTextStyle};
    public static final int[] ACTIVITY_CHOOSER_ATTRS = {com.zenvevan.file.manager.R.attr.expandActivityOverflowButtonDrawable,
            com.zenvevan.file.manager.R.attr.initialActivityCount};
    public static final int[] ALERT_DIALOG_ATTRS = {android.R.attr.layout, com.zenvevan.file.manager.R.attr.buttonIconDimen,
            com.zenvevan.file.manager.R.attr.buttonPanelSideLayout, com.zenvevan.file.manager.R.attr.listItemLayout,
            com.zenvevan.file.manager.R.attr.listLayout, com.zenvevan.file.manager.R.attr.multiChoiceItemLayout,
            com.zenvevan.file.manager.R.attr.showTitle, com.zenvevan.file.manager.R.attr.singleChoiceItemLayout};
    public static final int[] IMAGE_ATTRS = {android.R.attr.src, com.zenvevan.file.manager.R.attr.srcCompat,
            com.zenvevan.file.manager.R.attr.tint,
            com.zenvevan.file.manager.R.attr.tintMode};
    public static final int[] SEEK_BAR_ATTRS = {android.R.attr.thumb, com.zenvevan.file.manager.R.attr.tickMark,
            com.zenvevan.file.manager.R.attr.tickMarkTint, com.zenvevan.file.manager.R.attr.tickMarkTintMode};
    public static final int[] TEXT_HELPER_ATTRS = {android.R.attr.textAppearance, android.R.attr.drawableTop,
            android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight,
            android.R.attr.drawableStart, android.R.attr.drawableEnd};
    public static final int[] EMPTY_TEXT_ATTRS = {};
    public static final int[] EMPTY_THEME_ATTRS = {};
    public static final int[] BUTTON_BAR_ATTRS = {com.zenvevan.file.manager.R.attr.allowStacking};
    public static final int[] CHECKED_TEXT_ATTRS = {android.R.attr.checkMark,
            com.zenvevan.file.manager.R.attr.checkMarkCompat,
            com.zenvevan.file.manager.R.attr.checkMarkTint, com.zenvevan.file.manager.R.attr.checkMarkTintMode};
    public static final int[] COMPOUND_BUTTON_ATTRS = {android.R.attr.button, com.zenvevan.file.manager.R.attr.buttonCompat,
            com.zenvevan.file.manager.R.attr.buttonTint, com.zenvevan.file.manager.R.attr.buttonTintMode};
    public static final int[] DRAWER_ARROW_ATTRS = {com.zenvevan.file.manager.R.attr.arrowHeadLength,
            com.zenvevan.file.manager.R.attr.arrowShaftLength,
            com.zenvevan.file.manager.R.attr.barLength, com.zenvevan.file.manager.R.attr.color, com.zenvevan.file.manager.R.attr.drawableSize,
            com.zenvevan.file.manager.R.attr.gapBetweenBars, com.zenvevan.file.manager.R.attr.spinBars, com.zenvevan.file.manager.R.attr.thickness};
    public static final int[] LINEAR_LAYOUT_ATTRS = {android.R.attr.gravity, android.R.attr.orientation,
            android.R.attr.baselineAligned,
            android.R.attr.baselineAlignedChildIndex, android.R.attr.weightSum, com.zenvevan.file.manager.R.attr.divider,
            com.zenvevan.file.manager.R.attr.dividerPadding, com.zenvevan.file.manager.R.attr.measureWithLargestChild,
            com.zenvevan.file.manager.R.attr.showDividers};
    public static final int[] LIST_POPUP_ATTRS = {android.R.attr.dropDownHorizontalOffset,
            android.R.attr.dropDownVerticalOffset};
    public static final int[] MENU_GROUP_ATTRS = {android.R.attr.enabled, android.R.attr.id, android.R.attr.visible,
            android.R.attr.menuCategory, android.R.attr.orderInCategory, android.R.attr.checkableBehavior};
    public static final int[] EMPTY_MENU_ATTRS = {};
    public static final int[] MENU_VIEW_ATTRS = {android.R.attr.windowAnimationStyle,
            android.R.attr.itemTextAppearance,
            android.R.attr.horizontalDivider, android.R.attr.verticalDivider, android.R.attr.headerBackground,
            android.R.attr.itemBackground, android.R.attr.itemIconDisabledAlpha,
            com.zenvevan.file.manager.R.attr.preserveIconSpacing, com.zenvevan.file.manager.R.attr.subMenuArrow};
    public static final int[] POPUP_WINDOW_ATTRS = {android.R.attr.popupBackground,
            android.R.attr.popupAnimationStyle,
            com.zenvevan.file.manager.R.attr.overlapAnchor};
    public static final int[] LIST_PADDING_ATTRS = {com.zenvevan.file.manager.R.attr.paddingBottomNoButtons,
            com.zenvevan.file.manager.R.attr.paddingTopNoTitle};
    public static final int[] EMPTY_SEARCH_ATTRS = {};
    public static final int[] SPINNER_ATTRS = {android.R.attr.entries, android.R.attr.popupBackground,
            android.R.attr.prompt,
            android.R.attr.dropDownWidth, com.zenvevan.file.manager.R.attr.popupTheme};
    public static final int[] SWITCH_ATTRS = {android.R.attr.textOn, android.R.attr.textOff, android.R.attr.thumb,
            com.zenvevan.file.manager.R.attr.showText, com.zenvevan.file.manager.R.attr.splitTrack,
            com.zenvevan.file.manager.R.attr.switchMinWidth, com.zenvevan.file.manager.R.attr.switchPadding,
            com.zenvevan.file.manager.R.attr.switchTextAppearance, com.zenvevan.file.manager.R.attr.thumbTextPadding,
            com.zenvevan.file.manager.R.attr.thumbTint, com.zenvevan.file.manager.R.attr.thumbTintMode, com.zenvevan.file.manager.R.attr.track,
            com.zenvevan.file.manager.R.attr.trackTint, com.zenvevan.file.manager.R.attr.trackTintMode};
    public static final int[] EMPTY_APPEARANCE_ATTRS = {};
    public static final int[] EMPTY_TOOLBAR_ATTRS = {};
    public static final int[] VIEW_ATTRS = {android.R.attr.theme, android.R.attr.focusable,
            com.zenvevan.file.manager.R.attr.background,
            com.zenvevan.file.manager.R.attr.paddingEnd, com.zenvevan.file.manager.R.attr.paddingStart, com.zenvevan.file.manager.R.attr.theme};
    public static final int[] BACKGROUND_TINT_ATTRS = {android.R.attr.background,
            com.zenvevan.file.manager.R.attr.backgroundTint,
            com.zenvevan.file.manager.R.attr.backgroundTintMode};
    public static final int[] VIEW_STUB_ATTRS = {android.R.attr.id, android.R.attr.layout, android.R.attr.inflatedId};
    /**
     * Returned by getFeatures; a zero-length array holds nothing that can be changed, so one copy
     * can be shared by every caller.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Appended by format after each listing line, because FTP listings end their lines with CR LF
     * rather than a bare newline.
     */
    public static final char[] CRLF = {'\r', '\n'};
    public static final int[] EMPTY_ATTRS = {};

    public SupportUtils() {}

    public SupportUtils(Settings settings) {
        new SettingsSnapshot(settings.first, settings.second, settings.third, settings.fourth, settings.fifth,
                settings.sixth, settings.seventh, settings.eighth, settings.ninth, settings.tenth, settings.eleventh,
                settings.twelfth);
    }

    /**
     * Accepts only 0 <= start <= end <= size. The message names the first failing bound: start
     * outside [0, size] reports the start, otherwise end outside [0, size] reports the end,
     * otherwise end < start. Example: start 2, end 1, size 5 gives "end index (1) must not be less
     * than start index (2)".
     */
    public static void checkFromToIndex(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badIndexMessage(end, size, "end index")
                    : badIndexMessage(start, size, "start index"));
        }
    }

    /**
     * Produces first:second:third, with the builder sized to the three lengths plus two colons so
     * it need not grow. first must be non-null because first.length() is called, while
     * String.valueOf lets a null second or third count as four characters.
     */
    public static String joinWithColons(String first, String second, String third) {
        int secondLength = String.valueOf(second).length();
        int thirdLength = String.valueOf(third).length();
        StringBuilder builder = new StringBuilder(first.length() + 2 + secondLength + thirdLength);
        android.support.v4.media.TextHelper.append(builder, first, ":", second, ":");
        return builder.append(third).toString();
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Closes the resource at the end of a try block. With no pending cause, a close failure
     * propagates. With a pending cause, a close failure is attached to it as suppressed, so the
     * original error stays the one that is reported. A null closeable does nothing, and checked
     * exceptions leave unchecked through sneakyThrow.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExternalAppUtils.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runtime exceptions from close are rethrown so programming errors still surface; any other
     * exception is swallowed. A null cursor is ignored, which lets finally blocks call this even
     * when the query never returned.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Every exception from close is swallowed, including runtime ones, unlike closeCursor.
     */
    public static void closeInput(FileInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {}
        }
    }

    public static void closeOutput(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Clamps to [minimum, maximum]: coerceIn(15, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0.
     * An empty range throws even when value would need no clamping.
     */
    public static final int coerceIn(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Reads four bytes starting at offset as a little-endian int, so {0x78, 0x56, 0x34, 0x12}
     * gives 0x12345678. Masking each byte with 0xff stops negative bytes from sign-extending over
     * the higher bits, and offset + 3 must be a valid index; readInt computes the same value.
     */
    public static int littleEndianInt(int offset, byte[] bytes) {
        int lower = bytes[offset] & 0xff | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16;
        return (bytes[offset + 3] & 0xff) << 24 | lower;
    }

    /** Parses the IPv6 address in input[pos, limit), or returns null if it is malformed. */
    public static final InetAddress parseIpv6Address(int pos, int limit, String input) {
        try {
            // Groups fill the array from the left; byteCount is the next free byte and stays even
            // while hex groups are read.
            byte[] address = new byte[16];
            int byteCount = 0;
            // Byte index recorded when "::" is seen, or -1; a second "::" makes the input invalid.
            int compressAt = -1;
            int groupStart = -1;
            while (pos < limit) {
                // Eight groups are already stored but input remains, so the address is too long.
                if (byteCount == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                // "::" adds two to byteCount before recording compressAt, which reserves one zero
                // group. The array starts zeroed, so that group needs no write. For "::1" this
                // gives compressAt 2, and the trailing group lands at bytes 2 and 3 before being
                // moved to the end.
                if (afterColons <= limit && StringOps.regionStartsWith(input, pos, "::", false)) {
                    if (compressAt != -1) {
                        return null;
                    }
                    byteCount += 2;
                    compressAt = byteCount;
                    // A trailing "::" ends parsing here; the compression step below fills the
                    // remaining zeros.
                    if (afterColons == limit) {
                        break;
                    }
                    groupStart = afterColons;
                } else {
                    // The very first group has no leading colon. Every later group must start with
                    // ":" or, for an IPv4 tail, with "."; anything else is invalid.
                    if (byteCount != 0) {
                        if (!StringOps.regionStartsWith(input, pos, ":", false)) {
                            if (StringOps.regionStartsWith(input, pos, ".", false)) {
                                // embedded IPv4 address in the last four bytes
                                int v4Start = byteCount - 2;
                                // The hex group just read was really the first IPv4 octet, so
                                // rewriting starts two bytes back and groupStart still points at
                                // that group's first character.
                                int v4Offset = v4Start;
                                int decoded;
                                octets: while (true) {
                                    fail: {
                                        if (groupStart < limit) {
                                            // Reaching byte 16 with input left means more than
                                            // four octets fit the space, which fails.
                                            if (v4Offset != 16) {
                                                if (v4Offset != v4Start) {
                                                    if (input.charAt(groupStart) != '.') {
                                                        break fail;
                                                    }
                                                    groupStart++;
                                                }
                                                int scan = groupStart;
                                                int octet = 0;
                                                while (true) {
                                                    if (scan < limit) {
                                                        char c = input.charAt(scan);
                                                        if (Checks.compare(c, 48) >= 0 && Checks.compare(c, 57) <= 0) {
                                                            // A zero followed by another digit is a leading zero
                                                            // and fails, so "0" is accepted but "01" is not.
                                                            if (octet == 0 && groupStart != scan) {
                                                                break;
                                                            }
                                                            octet = octet * 10 + c - 48;
                                                            // Octets above 255 fail, so "256" is rejected after
                                                            // its third digit.
                                                            if (octet > 255) {
                                                                break;
                                                            }
                                                            scan++;
                                                            continue;
                                                        }
                                                    }
                                                    // A dot with no digits after it, as in "1..2", fails
                                                    // here.
                                                    if (scan - groupStart == 0) {
                                                        break;
                                                    }
                                                    address[v4Offset] = (byte) octet;
                                                    v4Offset++;
                                                    groupStart = scan;
                                                    continue octets;
                                                }
                                            }
                                        } else if (v4Offset == v4Start + 4) {
                                            decoded = 1;
                                            break;
                                        }
                                    }
                                    decoded = 0;
                                    break;
                                }
                                if (decoded == 0) {
                                    return null;
                                }
                                // Four IPv4 bytes replace the two bytes of the misread group, so
                                // byteCount grows by two in total before parsing stops.
                                byteCount += 2;
                                break;
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupStart = pos;
                }
                pos = groupStart;
                int value = 0;
                for (; pos < limit; pos++) {
                    // Hex digits are read until a non-hex character. Groups of one to four digits
                    // are valid, so "12345" fails and an empty group, as in ":" at the end, fails
                    // too.
                    int digit = HexDigits.digitValue(input.charAt(pos));
                    if (digit == -1) {
                        break;
                    }
                    value = (value << 4) + digit;
                }
                int groupLength = pos - groupStart;
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowIndex = byteCount + 1;
                // Each group is stored big-endian as two bytes, so "db8" becomes 0x0d, 0xb8.
                address[byteCount] = (byte) (value >>> 8 & 0xff);
                byteCount = lowIndex + 1;
                address[lowIndex] = (byte) (value & 0xff);
            }
            // Fewer than 16 bytes is valid only with "::". The bytes after compressAt move to the
            // end and the gap is zeroed. For "1::2", byteCount ends at 6 and compressAt is 4, so
            // bytes 4 and 5 move to 14 and 15, and bytes 4 to 13 become zero.
            if (byteCount != 16) {
                if (compressAt == -1) {
                    return null;
                }
                int tail = byteCount - compressAt;
                System.arraycopy(address, compressAt, address, 16 - tail, tail);
                Arrays.fill(address, compressAt, 16 - byteCount + compressAt, (byte) 0);
            }
            // getByAddress does no lookup for raw bytes. For an IPv4-mapped address it returns a
            // four-byte Inet4Address, which canonicalHost handles separately.
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes value as four little-endian bytes at offset, the inverse of littleEndianInt. Note the
     * argument order (value, bytes, offset), which differs from writeInt.
     */
    public static void writeLittleEndianInt(int value, byte[] bytes, int offset) {
        int second = offset + 1;
        bytes[offset] = (byte) (value & 0xff);
        int third = second + 1;
        bytes[second] = (byte) (value >> 8 & 0xff);
        bytes[third] = (byte) (value >> 16 & 0xff);
        bytes[third + 1] = (byte) (value >> 24 & 0xff);
    }

    public static void decrementActiveCount() {
        int count = activeCount;
        if (count > 0) {
            count--;
            activeCount = count;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null string.
     */
    public static boolean stringsEqual(String first, String second) {
        return first == second || first != null && first.equals(second);
    }

    /** Builds an 8.3 short name for a long file name that does not clash with the existing ones. */
    public static ShortName generateShortName(String lfnName, Set existingShortNames) {
        Checks.checkParameterNotNull(lfnName, "");
        Checks.checkParameterNotNull(existingShortNames, "existingShortNames");
        Locale locale = Locale.ROOT;
        Checks.checkExpressionNotNull(locale, "ROOT");
        // Uppercasing uses the root locale so the result does not change with the device language;
        // short names hold only uppercase letters.
        String upper = lfnName.toUpperCase(locale);
        Checks.checkExpressionNotNull(upper, "this as java.lang.String).toUpperCase(locale)");
        // Trims characters at or below the space from both ends. startFound switches the scan from
        // the front to the back once the first kept character is found, so "  a.txt " becomes
        // "A.TXT".
        int end = upper.length() - 1;
        int start = 0;
        int startFound = 0;
        while (start <= end) {
            int isSpace;
            if (Checks.compare(upper.charAt(startFound == 0 ? start : end), 32) <= 0) {
                isSpace = 1;
            } else {
                isSpace = 0;
            }
            if (startFound == 0) {
                if (isSpace == 0) {
                    startFound = 1;
                    continue;
                }
                start++;
                continue;
            }
            if (isSpace == 0) {
                break;
            }
            end--;
        }
        String trimmed = upper.subSequence(start, end + 1).toString();
        int dots;
        // Leading dots are dropped so ".PROFILE" is treated as a name, not as an empty name with
        // an extension.
        for (dots = 0; dots < trimmed.length() && trimmed.charAt(dots) == '.'; dots++) {}
        String withoutDots = trimmed.substring(dots);
        Checks.checkExpressionNotNull(withoutDots, "this as java.lang.String).substring(startIndex)");
        String extension = "";
        // Spaces are removed everywhere, and the last remaining dot splits the base name from the
        // extension.
        String name = StringOps.replaceAll(withoutDots, " ", "");
        int dotIndex = StringSearch.lastIndexOf(name, ".", 6);
        if (dotIndex != -1) {
            String baseName = name.substring(0, dotIndex);
            Checks.checkExpressionNotNull(baseName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            extension = name.substring(dotIndex + 1);
            Checks.checkExpressionNotNull(extension, "this as java.lang.String).substring(startIndex)");
            // Only the first three extension characters are kept, so "JPEG" becomes "JPE".
            if (extension.length() > 3) {
                extension = extension.substring(0, 3);
                Checks.checkExpressionNotNull(extension, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }
            name = baseName;
        }
        int nameLength = name.length();
        int nameIndex = 0;
        int nameHasInvalid;
        // replaceInvalidChars runs only when at least one character fails isValidShortNameChar; it
        // swaps each such character for "_" and keeps the length.
        while (true) {
            if (nameIndex >= nameLength) {
                nameHasInvalid = 0;
                break;
            }
            int nextIndex = nameIndex + 1;
            if (!isValidShortNameChar(name.charAt(nameIndex))) {
                nameHasInvalid = 1;
                break;
            }
            nameIndex = nextIndex;
        }
        if (nameHasInvalid != 0) {
            name = replaceInvalidChars(name);
        }
        int extensionLength = extension.length();
        int extensionIndex = 0;
        int extensionHasInvalid;
        while (true) {
            if (extensionIndex >= extensionLength) {
                extensionHasInvalid = 0;
                break;
            }
            int nextIndex = extensionIndex + 1;
            if (!isValidShortNameChar(extension.charAt(extensionIndex))) {
                extensionHasInvalid = 1;
                break;
            }
            extensionIndex = nextIndex;
        }
        if (extensionHasInvalid != 0) {
            extension = replaceInvalidChars(extension);
        }
        // The base name is forced to exactly two characters: "" becomes "__", "A" becomes "_A" and
        // "REPORT" becomes "RE". This leaves room for the four counter characters, "~" and the
        // digit in an eight-character name.
        if ((name.length() == 0 ? 1 : 0) != 0) {
            name = "__";
        } else if (name.length() == 1) {
            name = Checks.concat("_", name);
        } else if (name.length() != 2 && name.length() > 2) {
            name = name.substring(0, 2);
            Checks.checkExpressionNotNull(name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        // The extension is padded on the left with zeros to three characters: "" becomes "000",
        // "C" becomes "00C" and "JS" becomes "0JS".
        if ((extension.length() == 0 ? 1 : 0) != 0) {
            extension = "000";
        } else if (extension.length() == 1) {
            extension = Checks.concat("00", extension);
        } else if (extension.length() == 2) {
            extension = Checks.concat("0", extension);
        }
        // The first candidate is, for example, "RE0000~0" with extension "TXT".
        ShortName shortName = new ShortName(name + "0000~0", extension);
        String counter = "0000";
        int suffix = 0;
        // Candidates are compared with existing short names by name only; the extension is
        // ignored, so "RE0000~0.TXT" clashes with "RE0000~0.DOC".
        while (true) {
            Iterator iterator = existingShortNames.iterator();
            int taken;
            while (true) {
                if (!iterator.hasNext()) {
                    taken = 0;
                    break;
                }
                if (StringOps.textEquals(((ShortName) iterator.next()).getName(), shortName.getName())) {
                    taken = 1;
                    break;
                }
            }
            if (taken == 0) {
                return shortName;
            }
            // The counter is a hex string. Once its next value needs more than four hex digits, it
            // resets to "0000" and the digit after "~" goes up by one.
            String hex = Long.toHexString(Long.parseLong(counter, 16) + 1L);
            if (hex.length() <= 4) {
                StringBuilder builder = new StringBuilder();
                int padding = 4 - hex.length();
                int padded = 0;
                while (padded < padding) {
                    padded++;
                    builder.append("0");
                }
                counter = Checks.concat(hex, builder.toString());
            } else {
                counter = null;
            }
            if (counter == null) {
                // After digit 9 the search stops and the last candidate is returned even though it
                // is taken, so the loop always terminates.
                if (++suffix >= 10) {
                    return shortName;
                }
                counter = "0000";
            }
            shortName = new ShortName(name + counter + "~" + suffix, extension);
        }
    }

    /**
     * Resolves attr against the context theme and returns 0 when it is missing. recycle returns
     * the TypedArray to the framework pool, so the array must not be used after it.
     */
    public static final int getAttrColor(int attr, Context context) {
        Checks.checkParameterNotNull(context, "context");
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        Checks.checkExpressionNotNull(array, "context.obtainStyledAttributes(intArrayOf(attr))");
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    /**
     * Unlike getAttrColor, a theme without a secondary text color makes checkNotNull throw instead
     * of returning a default.
     */
    public static final ColorStateList getSecondaryTextColor(Context context) {
        Checks.checkParameterNotNull(context, "context");
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        Checks.checkExpressionNotNull(array, "context.obtainStyledAttributes(intArrayOf(attr))");
        ColorStateList colorStateList = array.getColorStateList(0);
        array.recycle();
        Checks.checkNotNull(colorStateList);
        return colorStateList;
    }

    /**
     * The dimension is converted to whole pixels for the current display, and 0 is returned when
     * the attribute is missing.
     */
    public static final int getAttrDimension(int attr, Context context) {
        Checks.checkParameterNotNull(context, "context");
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        Checks.checkExpressionNotNull(array, "context.obtainStyledAttributes(intArrayOf(attr))");
        int dimensionPixelSize = array.getDimensionPixelSize(0, 0);
        array.recycle();
        return dimensionPixelSize;
    }

    /**
     * Gives "protocol:host:port", or null when the request has no endpoint.
     */
    public static String formatHostPort(HttpRequest request) {
        Endpoint endpoint = request.endpoint;
        if (endpoint == null) {
            return null;
        }
        return endpoint.protocol + ":" + endpoint.host + ":" + endpoint.port;
    }

    /**
     * Builds a view intent whose data depends on where the document lives. Documents from the
     * media-documents authority get a document uri built from their id. Local files get a media
     * store content uri found by path. Remote audio and video get a loopback streaming url, and
     * anything else keeps derivedUri. A final check may swap the data for a plain file uri.
     */
    public static Intent createViewIntent(Context context, DocumentInfo document, String mimeTypeOverride) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(3);
            String mimeType;
            // A non-empty override wins over the document's own mime type; null and "" both fall
            // back to it.
            if (TextUtils.isEmpty(mimeTypeOverride)) {
                mimeType = document.mimeType;
            } else {
                mimeType = mimeTypeOverride;
            }
            String type = "application/octet-stream".equals(mimeType) ? "*/*" : mimeType;
            boolean isMediaDocument = "com.zenvevan.file.manager.media.documents".equals(document.authority);
            int resolvable = 1;
            if (isMediaDocument) {
                intent.setDataAndType(MediaDocumentsProvider.buildDocumentUri(document.documentId), type);
            } else {
                Uri derivedUri = document.derivedUri;
                // The local branch runs when derivedUri is not from network storage and the
                // document is not remote.
                if ((derivedUri == null ? true
                        : !"com.zenvevan.file.manager.networkstorage.documents".equals(derivedUri.getAuthority()))
                        && !document.isRemote()) {
                    // External-storage documents always try the media store lookup; others try it
                    // only when their mime type matches MEDIA_STORE_TYPES.
                    boolean isExternalStorage = TextUtils.isEmpty(document.authority) ? false
                            : "com.zenvevan.file.manager.externalstorage.documents".equals(document.authority);
                    Cursor cursor = null;
                    Uri uri = null;
                    lookup: {
                        if (!isExternalStorage) {
                            String[] mediaTypes = ExternalAppUtils.MEDIA_STORE_TYPES;
                            if (!ExternalAppUtils.matchesMimeType(document.mimeType, mediaTypes)) {
                                break lookup;
                            }
                        }
                        if (!TextUtils.isEmpty(document.path)) {
                            // look the file up in the media store to get a content uri for it
                            String absolutePath = new File(document.path).getAbsolutePath();
                            Locale locale = FileUtils.systemLocale;
                            String[] projection = {""};
                            String[] selectionArgs = {absolutePath};
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            done: {
                                Exception failure;
                                Throwable error;
                                failed: {
                                    Uri queryUri;
                                    ContentResolver resolver;
                                    try {
                                        // The path-specific media uri is queried first, and if
                                        // that yields no row the general external files table is
                                        // tried. The first column of the first row is appended to
                                        // whichever uri answered, as its id segment.
                                        queryUri = FileUtils.getMediaUri(absolutePath);
                                        ContentResolver contentResolver;
                                        resolver = contentResolver = context.getContentResolver();
                                        cursor = contentResolver.query(queryUri, projection, "_data= ?", selectionArgs,
                                                null);
                                    } catch (Exception e) {
                                        // Exceptions from the lookup are logged through
                                        // logException, and uri stays null, so the intent falls
                                        // back to derivedUri. Other throwables close the cursor
                                        // and propagate.
                                        failure = e;
                                        break failed;
                                    } catch (Throwable e) {
                                        error = e;
                                        IoUtils.closeQuietly(cursor);
                                        throw error;
                                    }
                                    queried: {
                                        try {
                                            if (cursor == null || !cursor.moveToFirst()) {
                                                cursor = resolver.query(contentUri, projection, "_data= ?",
                                                        selectionArgs, null);
                                                queryUri = contentUri;
                                            }
                                            if (cursor == null) {
                                                break done;
                                            }
                                        } catch (Exception e) {
                                            failure = e;
                                            break queried;
                                        } catch (Throwable e) {
                                            error = e;
                                            IoUtils.closeQuietly(cursor);
                                            throw error;
                                        }
                                        try {
                                            try {
                                                if (cursor.moveToFirst()) {
                                                    uri = Uri.withAppendedPath(queryUri,
                                                            String.valueOf(cursor.getLong(0)));
                                                }
                                                break done;
                                            } catch (Exception e) {
                                                failure = e;
                                            }
                                        } catch (Throwable e) {
                                            error = e;
                                            IoUtils.closeQuietly(cursor);
                                            throw error;
                                        }
                                    }
                                }
                                try {
                                    ExternalAppUtils.logException(failure);
                                    break done;
                                } catch (Throwable e) {
                                    error = e;
                                }
                                IoUtils.closeQuietly(cursor);
                                throw error;
                            }
                            IoUtils.closeQuietly(cursor);
                        }
                    }
                    // When the lookup found nothing, derivedUri is used.
                    intent.setDataAndType(uri == null ? document.derivedUri : uri, type);
                } else if (type != null && (type.startsWith("video") || type.startsWith("audio"))) {
                    // stream remote media through the local media server
                    FileServer server = FileServer.instance;
                    String source = document.derivedUri.toString();
                    String key;
                    try {
                        // The key is the MD5 of the remote uri string as hex. BigInteger drops
                        // leading zeros, so a key can be shorter than 32 characters; the same uri
                        // always yields the same key.
                        byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
                        key = new BigInteger(1, digest).toString(16);
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    }
                    String displayName = document.displayName;
                    try {
                        // If encoding fails, the raw display name goes into the url unchanged.
                        displayName = URLEncoder.encode(displayName, "utf-8");
                    } catch (UnsupportedEncodingException ignored) {}
                    String url = android.support.v4.media.TextHelper.builder("http://127.0.0.1:20429/bdmedia/", displayName, "?",
                            "file", "=").append(key).toString();
                    HashMap fileUris = FileServer.fileUris;
                    // The key-to-source entry is written under the map's own monitor; any other
                    // code touching FileServer.fileUris must lock the same object to see a
                    // consistent map.
                    synchronized (fileUris) {
                        fileUris.put(key, source);
                    }
                    intent.setDataAndType(Uri.parse(url), type);
                } else {
                    intent.setDataAndType(document.derivedUri, type);
                }
            }
            // Types outside FILE_URI_TYPES return as soon as some activity can handle the intent.
            // Otherwise, and for types in FILE_URI_TYPES, the data may be replaced by a file uri
            // below.
            if (!ExternalAppUtils.matchesMimeType(type, ExternalAppUtils.FILE_URI_TYPES)) {
                String[] entries = BillingConstants.ENTRIES;
                try {
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        resolvable = 0;
                    }
                } catch (Exception e) {
                    resolvable = 0;
                }
                // A resolve failure counts as unresolvable, so the intent still reaches the
                // file-uri step instead of throwing.
                if (resolvable != 0) {
                    return intent;
                }
            }
            if (!BuildFlags.FILE_URIS_RESTRICTED) {
                try {
                    // A file uri is built from the path. If that throws, for example on a null
                    // path, the data goes back to derivedUri.
                    intent.setDataAndType(Uri.fromFile(new File(document.path)), type);
                } catch (Exception e) {
                    intent.setDataAndType(document.derivedUri, type);
                }
            }
            return intent;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses the application-wide input method service and the view's window token; with no service,
     * nothing happens.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) FileApp.instance.getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Accepts digits ('0' up to but excluding ':'), uppercase letters ('A' up to but excluding
     * '['), and the listed punctuation. Lowercase letters are rejected, which is why
     * generateShortName uppercases first.
     */
    public static boolean isValidShortNameChar(char c) {
        boolean valid = false;
        if (('0' <= c && c < ':' ? 1 : 0) != 0) {
            return true;
        }
        return ('A' <= c && c < '[' ? 1 : 0) != 0 || c == '$' || c == '%' || c == '\'' || c == '-' || c == '_'
                || c == '@' || c == '~' || c == '`' || c == '!' || c == '(' || c == ')' || c == '{' || c == '}'
                || c == '^' || c == '#' || c == '&' ? true : valid;
    }

    /**
     * The list has exactly one element and cannot be resized.
     */
    public static final List singletonList(Object element) {
        List list = Collections.singletonList(element);
        Checks.checkExpressionNotNull(list, "singletonList(element)");
        return list;
    }

    /**
     * No arguments gives the shared empty list value; otherwise the list is built from the array
     * by ArrayOps.asList.
     */
    public static final List listOf(Object... elements) {
        Checks.checkParameterNotNull(elements, "elements");
        return elements.length > 0 ? ArrayOps.asList(elements) : EmptyListValue.INSTANCE;
    }

    /**
     * Any RuntimeException, including the one wrapping NoSuchAlgorithmException, makes this return
     * an empty string instead of throwing.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e.getMessage());
            }
            digest.update(data);
            byte[] hash = digest.digest();
            return String.format("", new BigInteger(1, hash));
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Always returns a new mutable ArrayList, so callers may add to it freely.
     */
    public static final ArrayList arrayListOf(Object... elements) {
        Checks.checkParameterNotNull(elements, "elements");
        return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(new ArrayCollection(elements, true));
    }

    /**
     * Size 0 gives the shared empty list and size 1 gives a new singleton list; larger lists are
     * returned as they are. The result may therefore not accept changes even when the input did.
     */
    public static final List compactList(List list) {
        int size = list.size();
        if (size != 0) {
            if (size == 1) {
                list = singletonList(list.get(0));
            }
        } else {
            list = EmptyListValue.INSTANCE;
        }
        return list;
    }

    /**
     * Every method except GET and HEAD may carry a body; the comparison is case-sensitive, so
     * "get" counts as allowing one.
     */
    public static final boolean permitsRequestBody(String method) {
        Checks.checkParameterNotNull(method, "method");
        return !Checks.areEqual(method, "GET") && !Checks.areEqual(method, "HEAD");
    }

    /**
     * Returns 0 when there is no row, the value is null, or anything throws, including a null
     * cursor. A stored 0 cannot be told apart from a failure, and the cursor is closed in every
     * case.
     */
    public static long queryForLong(Context context, Uri uri, String column) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, new String[]{column}, null, null, null);
            if (!cursor.moveToFirst() || cursor.isNull(0)) {
                return 0L;
            }
            return cursor.getLong(0);
        } catch (Exception e) {
            Log.w("DocumentsContractCompat", "Failed query: " + e);
            return 0L;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns null for no row, a null value, or a failed query or read; failures are logged first.
     * Every path closes the cursor, and throwables that are not exceptions are rethrown after
     * closing.
     */
    public static String queryForString(Context context, Uri uri, String column) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            Exception failure;
            Throwable error;
            readFailed: {
                queryFailed: {
                    noValue: {
                        String string;
                        try {
                            try {
                                cursor = contentResolver.query(uri, new String[]{column}, null, null, null);
                            } catch (Exception e) {
                                failure = e;
                                break queryFailed;
                            }
                            try {
                                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                                    break noValue;
                                }
                                string = cursor.getString(0);
                            } catch (Exception e) {
                                failure = e;
                                break readFailed;
                            }
                        } catch (Throwable e) {
                            error = e;
                            closeCursor(cursor);
                            throw error;
                        }
                        closeCursor(cursor);
                        return string;
                    }
                    closeCursor(cursor);
                    return null;
                }
            }
            try {
                Log.w("DocumentsContractCompat", "Failed query: " + failure);
            } catch (Throwable e) {
                error = e;
                closeCursor(cursor);
                throw error;
            }
            closeCursor(cursor);
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same little-endian decoding as littleEndianInt, with the same argument order.
     */
    public static final int readInt(int offset, byte[] bytes) {
        int upper = (bytes[offset + 3] & 0xff) << 24 | (bytes[offset + 2] & 0xff) << 16
                | (bytes[offset + 1] & 0xff) << 8;
        return bytes[offset] & 0xff | upper;
    }

    /**
     * Little-endian 16-bit read: {0x34, 0x12} gives 0x1234, and a high byte of 0x80 or more gives
     * a negative short.
     */
    public static final short readShort(int offset, byte[] bytes) {
        return (short) ((short) ((short) ((bytes[offset + 1] & 0xff) + 0) << 8) + (bytes[offset] & 0xff));
    }

    /**
     * Maps character for character, so "A+B" becomes "A_B" and the length never changes.
     */
    public static String replaceInvalidChars(String text) {
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);
        int next;
        for (int index = 0; index < length; index = next) {
            next = index + 1;
            char c = text.charAt(index);
            if (isValidShortNameChar(c)) {
                builder.append(c);
            } else {
                builder.append("_");
            }
        }
        String result = builder.toString();
        Checks.checkExpressionNotNull(result, "builder.toString()");
        return result;
    }

    /**
     * Scales alpha from 0..1 to 0..255 with rounding, so 0.5 gives 128 (127.5 + 0.5), and replaces
     * the alpha of color while keeping its RGB. Values outside 0..1 do not stay within the top
     * byte.
     */
    public static final int colorWithAlpha(float alpha, int color) {
        return (int) (alpha * 255.0F + 0.5F) << 24 | color & 0xffffff;
    }

    /** Finds the segment that holds the byte at pos. */
    public static final int segmentIndex(SegmentedBytes bytes, int pos) {
        Checks.checkParameterNotNull(bytes, "<this>");
        // directory is searched as ascending byte counts, one per segment; only the first
        // segments.length entries take part.
        int[] directory = bytes.directory;
        // Searching for pos + 1 finds the first segment whose cumulative end is at least pos + 1.
        // With directory {3, 7, 10}, pos 2 matches entry 0 exactly, and pos 3 misses and gives
        // insertion point 1, the segment holding bytes 3 to 6.
        int key = pos + 1;
        int low = 0;
        int length = bytes.segments.length;
        Checks.checkParameterNotNull(directory, "<this>");
        int high = length - 1;
        while (true) {
            int mid;
            if (low <= high) {
                mid = low + high >>> 1;
                int midValue = directory[mid];
                if (midValue < key) {
                    low = mid + 1;
                    continue;
                }
                if (midValue > key) {
                    high = mid - 1;
                    continue;
                }
            } else {
                mid = -low - 1;
            }
            // A miss is encoded as -low - 1, and ~ turns it back into low, the insertion point.
            return mid < 0 ? ~mid : mid;
        }
    }

    /**
     * Sets the mime type, adds flag 1 and the default category, and wraps the intent in a chooser
     * titled share_via. When nothing resolves the chooser, nothing happens and no message is
     * shown; a failure while starting shows the failed toast.
     */
    public static void startShareChooser(Activity activity, Intent intent, String mimeType) {
        intent.setType(mimeType);
        int resolvable = 1;
        intent.addFlags(1);
        intent.addCategory("android.intent.category.DEFAULT");
        Intent chooser = Intent.createChooser(intent, activity.getText(com.zenvevan.file.manager.R.string.share_via));
        String[] entries = BillingConstants.ENTRIES;
        if (chooser != null) {
            try {
                if (chooser.resolveActivity(activity.getPackageManager()) == null) {
                    resolvable = 0;
                }
            } catch (Exception e) {
                resolvable = 0;
            }
        } else {
            resolvable = 0;
        }
        if (resolvable != 0) {
            try {
                activity.startActivity(chooser);
            } catch (Exception e) {
                Toast.makeText(activity, com.zenvevan.file.manager.R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One document is sent with SEND and its uri, even if it is a directory. Several documents use
     * SEND_MULTIPLE with directories skipped; if all are directories, a nothing-to-share toast is
     * shown. An empty list or an unavailable activity does nothing.
     */
    public static void shareFiles(Activity activity, List documents) {
        if (!documents.isEmpty()) {
            if (ActivityUtils.isActivityUnavailable(activity)) {
                return;
            }
            String mimeType;
            Intent intent;
            if (documents.size() == 1) {
                DocumentInfo document = (DocumentInfo) documents.get(0);
                mimeType = document.mimeType;
                intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", document.derivedUri);
            } else {
                if (documents.size() <= 1) {
                    return;
                }
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                ArrayList mimeTypes = new ArrayList<>();
                ArrayList uris = new ArrayList<>();
                for (DocumentInfo document : (List<DocumentInfo>) documents) {
                    if (!document.isDirectory()) {
                        mimeTypes.add(document.mimeType);
                        uris.add(document.derivedUri);
                    }
                }
                if (uris.isEmpty()) {
                    Toast.makeText(activity, com.zenvevan.file.manager.R.string.nothing_to_share, Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap types = MimeTypes.EXTENSION_TO_MIME;
                // find the most specific mime type shared by all documents
                String[] parts = ((String) mimeTypes.get(0)).split("/");
                if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                    parts = null;
                }
                if (parts != null) {
                    for (int i = 1; i < mimeTypes.size(); i++) {
                        String[] otherParts = ((String) mimeTypes.get(i)).split("/");
                        if (otherParts.length == 2) {
                            if (!parts[1].equals(otherParts[1])) {
                                parts[1] = "*";
                            }
                            if (!parts[0].equals(otherParts[0])) {
                                parts[0] = "*";
                                parts[1] = "*";
                                break;
                            }
                        }
                    }
                    mimeType = parts[0] + "/" + parts[1];
                } else {
                    mimeType = "*/*";
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            }
            startShareChooser(activity, intent, mimeType);
        }
    }

    /**
     * Multiplies, rotates left by 15 and multiplies again, keeping the low 32 bits. This spreads
     * the high bits of a hash code into the low bits, so codes that differ only in high bits still
     * spread apart.
     */
    public static int smear(int hashCode) {
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    /**
     * A null object hashes as 0 before smearing.
     */
    public static int smearedHash(Object o) {
        return smear(o == null ? 0 : o.hashCode());
    }

    /**
     * Hands the prepared intent, the file extension and the force flag to the chooser activity as
     * extras; a null document does nothing.
     */
    public static void startRunnerChooser(Context context, Intent intent, DocumentInfo document,
            boolean forceMimeType) {
        if (document == null) {
            return;
        }
        int requestCode = FileRunnerChooserActivity.DEFAULT_POSITION;
        Intent chooserIntent = new Intent(context, FileRunnerChooserActivity.class);
        chooserIntent.putExtra("key_starter", intent);
        chooserIntent.putExtra("key_extension", FilePathUtils.getExtension(document.path));
        chooserIntent.putExtra("key_force_mime_type", forceMimeType);
        context.startActivity(chooserIntent);
    }

    /**
     * The view intent is built first so its type is kept. A non-empty entryPath then points the
     * data at that entry inside the archive, and the runner chooser opens without forcing the mime
     * type.
     */
    public static void openFile(Context context, DocumentInfo document, String entryPath) {
        if (document == null) {
            return;
        }
        Intent intent = createViewIntent(context, document, null);
        if (!TextUtils.isEmpty(entryPath)) {
            Uri data = intent.getData();
            if (data != null) {
                intent.setDataAndType(ArchiveUris.buildEntryUri(data, entryPath, true), intent.getType());
            }
        }
        startRunnerChooser(context, intent, document, false);
    }

    /**
     * Wraps block as a continuation for receiver and completion, passes it through its
     * interceptor, and resumes it with Unit so block starts running. If starting throws,
     * completion is first resumed with the failure and the exception is then rethrown.
     */
    public static void startCancellable(TwoArgFunction block, ResumeTarget receiver, ResumeTarget completion) {
        try {
            CancellableResume.resumeCancellable(
                    ContinuationBuilder.intercept(ContinuationBuilder.create(receiver, completion, block)),
                    Unit.INSTANCE, null);
            return;
        } catch (Throwable e) {
            completion.resume(ResultKt.createFailure(e));
            throw e;
        }
    }

    /**
     * The new step keeps the direction of the range: a range whose step is 0 or less gets -step.
     * For example, a range from 10 down to 1 with step 3 gives step -3. A step of 0 or less
     * throws.
     */
    public static final SteppedRange step(IntSpan range, int step) {
        Checks.checkParameterNotNull(range, "<this>");
        int positive = step > 0 ? 1 : 0;
        Integer boxedStep = step;
        Checks.checkParameterNotNull(boxedStep, "step");
        if (positive == 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + ".");
        }
        int first = range.first;
        int last = range.last;
        int signedStep = range.step <= 0 ? -step : step;
        return new SteppedRange(first, last, signedStep);
    }

    /**
     * Returns the canonical host, or null when it is invalid. Hosts with a colon are parsed as
     * IPv6, with surrounding brackets allowed, and printed in compressed form, or as dotted IPv4
     * when the address is IPv4-mapped. Other hosts go through IDN to ASCII and are lowercased.
     */
    public static final String canonicalHost(String host) {
        Checks.checkParameterNotNull(host, "<this>");
        boolean hasColon = StringSearch.contains(host, ":");
        int invalid = 1;
        int index = 0;
        String result = null;
        int longestRunStart = -1;
        if (hasColon) {
            InetAddress address;
            if (StringOps.startsWith(host, "[", false) && host.endsWith("]")) {
                address = parseIpv6Address(1, host.length() - 1, host);
            } else {
                address = parseIpv6Address(0, host.length(), host);
            }
            if (address == null) {
                return null;
            }
            byte[] bytes = address.getAddress();
            if (bytes.length == 16) {
                // find the longest run of zero groups to compress with "::"
                int longestRunLength = 0;
                int runEnd;
                // Finds the longest run of zero groups. Only runs of at least two groups (four
                // bytes) count, and the strict > keeps the first of two equal runs.
                for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                    for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                    int runLength = runEnd - runStart;
                    if (runLength > longestRunLength && runLength >= 4) {
                        longestRunStart = runStart;
                        longestRunLength = runLength;
                    }
                }
                TextBuffer buffer = new TextBuffer();
                while (index < bytes.length) {
                    // The run is replaced by a colon, and the next group adds its own leading
                    // colon, giving "::". A run that reaches the end gets a second colon, so
                    // 1:0:0:0:0:0:0:0 becomes "1::" and 0:0:0:0:0:0:0:1 becomes "::1".
                    if (index == longestRunStart) {
                        buffer.writeByte(58);
                        index += longestRunLength;
                        if (index == 16) {
                            buffer.writeByte(58);
                        }
                        continue;
                    }
                    if (index > 0) {
                        buffer.writeByte(58);
                    }
                    byte high = bytes[index];
                    byte[] hexBytes = HexDigits.BYTES;
                    buffer.writeHex((high & 0xff) << 8 | bytes[index + 1] & 0xff);
                    index += 2;
                }
                return buffer.readText();
            }
            // Only a four-byte address can get here, the IPv4-mapped case, which prints as dotted
            // decimal.
            if (bytes.length != 4) {
                throw new AssertionError("Invalid IPv6 address: '" + host + "'");
            }
            return address.getHostAddress();
        }
        try {
            String ascii = IDN.toASCII(host);
            Checks.checkExpressionNotNull(ascii, "toASCII(host)");
            Locale locale = Locale.US;
            Checks.checkExpressionNotNull(locale, "");
            // Lowercasing uses a fixed locale so the result does not depend on the device
            // language.
            String lowerCase = ascii.toLowerCase(locale);
            Checks.checkExpressionNotNull(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            if ((lowerCase.length() == 0 ? 1 : 0) != 0) {
                return null;
            }
            int length = lowerCase.length();
            int charIndex = 0;
            while (true) {
                if (charIndex >= length) {
                    invalid = 0;
                    break;
                }
                int next = charIndex + 1;
                char c = lowerCase.charAt(charIndex);
                // Any character at or below 31 or at or above 127 makes the host invalid, and so
                // does IDN rejecting the input with IllegalArgumentException; both return null.
                if (Checks.compare(c, 31) <= 0 || Checks.compare(c, 127) >= 0
                        || StringSearch.indexOf("", c, 0, false, 6) != -1) {
                    break;
                }
                charIndex = next;
            }
            if (invalid != 0) {
                return result;
            }
            return lowerCase;
        } catch (IllegalArgumentException ignored) {}
        return result;
    }

    /**
     * ORs in one extra flag only when NEEDS_IMMUTABLE_FLAG is set; otherwise flags are returned
     * unchanged.
     */
    public static final int pendingIntentFlags(int flags) {
        return BuildFlags.NEEDS_IMMUTABLE_FLAG ? flags | 0x4000000 : flags;
    }

    /**
     * Converts a half-open range to a closed one: until(0, 5) gives 0..4. An end of
     * Integer.MIN_VALUE gives the empty span because end - 1 would overflow.
     */
    public static final IntSpan until(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            IntSpan empty = IntSpan.EMPTY;
            return IntSpan.EMPTY;
        }
        return new IntSpan(start, end - 1);
    }

    /**
     * A negative index is reported first. A negative size is a caller error and throws
     * IllegalArgumentException instead of producing a message.
     */
    public static String badIndexMessage(int index, int size, String description) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", description, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(android.support.v4.media.session.SharedHelpers.concat(26, "negative size: ", size));
        }
        return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", description, index, size);
    }

    /**
     * Little-endian store, the inverse of readInt; argument order is (offset, bytes, value).
     */
    public static final void writeInt(int offset, byte[] bytes, int value) {
        bytes[offset + 3] = (byte) (value >>> 24);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) (value & 0xff);
    }

    /**
     * format gets expected then actual as its two arguments; TextUtils.equals treats two nulls as
     * equal.
     */
    public static void checkEquals(String expected, String actual, String format) {
        if (!TextUtils.equals(expected, actual)) {
            throw new IllegalArgumentException(String.format(format, expected, actual));
        }
    }

    /**
     * Low byte first, the inverse of readShort.
     */
    public static final void writeShort(int offset, short value, byte[] bytes) {
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset] = (byte) (value & 0xff);
    }

    public static void checkArchiveDocument(String entryPath) {
        if (entryPath == null) {
            throw new IllegalArgumentException("Not a document within an archive.");
        }
    }

    /**
     * Turns an apk split file name into a split name. An optional "_digits" suffix and ".apk" are
     * removed, and base-master or base-main give "". "base-xxhdpi" gives "config.xxhdpi",
     * "feature-xxhdpi" gives "feature.config.xxhdpi" and "feature-master" gives "feature".
     */
    public static String splitNameFromApk(File file) {
        if (!file.getName().endsWith(".apk")) {
            throw new IllegalArgumentException("Non-apk found in splits directory.");
        }
        String name = file.getName().replaceFirst("(_\\d+)?\\.apk", "");
        if (!name.equals("base-master") && !name.equals("base-main")) {
            if (name.startsWith("base-")) {
                return name.replace("base-", "config.");
            }
            return name.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "");
        }
        return "";
    }

    /**
     * Valid when 0 <= index < size. A negative index is reported before a negative size is
     * checked.
     */
    public static void checkIndex(int index, int size) {
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            if (size < 0) {
                String sizeMessage = android.support.v4.media.session.SharedHelpers.concat(26, "negative size: ", size);
                throw new IllegalArgumentException(sizeMessage);
            }
            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Gives "first:second" in a builder sized exactly; first must be non-null.
     */
    public static String joinWithColon(String first, String second) {
        int secondLength = String.valueOf(second).length();
        return androidx.activity.result.StringConcat.append(new StringBuilder(first.length() + 1 + secondLength), first, ":",
                second);
    }

    /**
     * Unlike checkIndex, index == size is allowed, the position just past the last element.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badIndexMessage(index, size, "index"));
        }
    }

    public static void checkProvidedNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    public void notImplemented() {
        throw null;
    }

    @Override
    public Object create(ComponentContainer container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }

    /**
     * Writes the GIF drawable's raw bytes to file. The read-only duplicate has its own position,
     * so the drawable's buffer is not moved. An IOException returns false and is logged when the
     * tag allows warnings.
     */
    @Override
    public boolean encode(Object resource, File file, EncodeOptions options) {
        GifDrawable drawable = (GifDrawable) ((ResourceHolder) resource).get();
        boolean success;
        try {
            ByteBufferUtil.toFile(drawable.getBuffer().asReadOnlyBuffer(), file);
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            success = false;
        }
        return success;
    }

    @Override
    public boolean uncompress(OpenInputStreamLambda opener, File file, DocumentFileResolver outputEntryFactory,
            CancellationSignal cancelSignal, UncompressProgressListener callback) {
        // Decompresses a single gzip stream into the output resolved from outputEntryFactory,
        // reporting progress through callback and honoring cancellation. Returns transferStream's
        // result, and false when opening, copying or closing fails.
        Checks.checkParameterNotNull(outputEntryFactory, "outputEntryFactory");
        Checks.checkParameterNotNull(callback, "callback");
        GZIPInputStream stream;
        Throwable failure;
        try {
            stream = new GZIPInputStream((InputStream) opener.invoke());
        } catch (Exception e) {
            failure = e;
            failure.printStackTrace();
            return false;
        }
        boolean copied;
        try {
            copied = FileUtils.transferStream(stream, outputEntryFactory.resolve("", "", false).openOutput(),
                    cancelSignal == null ? null : (android.os.CancellationSignal) cancelSignal.getCancellationSignalObject(),
                    new RevenueHandler(9, callback, file));
        } catch (Throwable e) {
            // Any failure during the copy closes the stream with close errors attached as
            // suppressed, then rethrows. Exceptions end up printed with a false result, while
            // Errors propagate to the caller.
            try {
                throw e;
            } catch (Throwable rethrown) {
                try {
                    closeWithSuppressed(stream, e);
                    throw rethrown;
                } catch (Exception closeFailure) {
                    failure = closeFailure;
                    failure.printStackTrace();
                    return false;
                }
            }
        }
        try {
            closeWithSuppressed(stream, null);
            return copied;
        } catch (Exception e) {
            failure = e;
        }
        failure.printStackTrace();
        return false;
    }

    /**
     * SOURCE tells the caller this encoder works on the source data.
     */
    @Override
    public EncodeMode getEncodeMode(EncodeOptions options) {
        return EncodeMode.SOURCE;
    }

    @Override
    public boolean compress(OpenOutputLambda outputSource, File file, ArrayList entries, ArchiveOptions options,
            CancellationSignal cancelSignal, CompressProgressListener progressListener) {
        // Compresses exactly one non-directory entry into a gzip stream. Empty lists, several
        // entries or a directory return false without opening the output.
        Checks.checkParameterNotNull(progressListener, "progressListener");
        if (!entries.isEmpty() && entries.size() <= 1 && !((ArchiveEntry) ListOps.first(entries)).isDirectory()) {
            Throwable failure;
            failed: {
                GZIPOutputStream stream;
                try {
                    stream = new GZIPOutputStream((OutputStream) outputSource.invoke());
                } catch (Exception e) {
                    failure = e;
                    break failed;
                }
                completed: {
                    canceled: {
                        try {
                            // Copies in 10 KiB chunks and reports progress after each write, with
                            // 1 as the entry count, the bytes written so far and the entry's
                            // length.
                            byte[] buffer = new byte[10240];
                            ArchiveEntry entry = (ArchiveEntry) ListOps.first(entries);
                            long length = entry.length();
                            InputStream input = entry.openInputStream();
                            // An entry with no input stream still produces a valid empty gzip file
                            // and returns true.
                            if (input != null) {
                                long written = 0L;
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read <= 0) {
                                        input.close();
                                        break;
                                    }
                                    // The signal is checked after each read; on cancel the chunk
                                    // just read is not written, the stream is closed and false is
                                    // returned.
                                    if (cancelSignal.isCanceled()) {
                                        break canceled;
                                    }
                                    stream.write(buffer, 0, read);
                                    written += (long) read;
                                    progressListener.onProgress(entry, 1, written, length);
                                }
                            }
                            break completed;
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } catch (Throwable rethrown) {
                                try {
                                    closeWithSuppressed(stream, e);
                                    throw rethrown;
                                } catch (Exception closeFailure) {
                                    failure = closeFailure;
                                    break failed;
                                }
                            }
                        }
                    }
                    try {
                        // Closing the gzip stream writes its trailer, so the output is complete
                        // only once this close succeeds.
                        closeWithSuppressed(stream, null);
                        return false;
                    } catch (Exception e) {
                        failure = e;
                        break failed;
                    }
                }
                try {
                    closeWithSuppressed(stream, null);
                    return true;
                } catch (Exception e) {
                    failure = e;
                }
            }
            failure.printStackTrace();
        }
        return false;
    }

    @Override
    public void onViewEvent(View view) {}

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // Always throws; this object never supplies a webkit converter.
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public void reset() {}

    /** Formats an entry as one line of a Unix style "ls -l" listing. */
    @Override
    public String format(FtpFile entry) {
        // Builds a fixed-width listing line: ten permission characters, three spaces, link count,
        // owner, group, a size right-aligned to 12, the date and the name, ending in CR LF.
        StringBuilder builder = new StringBuilder();
        char[] permissions = new char[10];
        Arrays.fill(permissions, '-');
        // Only the type and owner slots are set; the group and other slots stay "-", and "x" is
        // given to directories only.
        permissions[0] = entry.isDirectory() ? 'd' : '-';
        permissions[1] = entry.isReadable() ? 'r' : '-';
        permissions[2] = entry.isWritable() ? 'w' : '-';
        permissions[3] = entry.isDirectory() ? 'x' : '-';
        StringBuilder withLinks = builder.append(permissions).append(' ').append(' ').append(' ')
                .append(String.valueOf(entry.getLinkCount())).append(' ');
        // The owner and group getters are called, but the line always shows "user" and "group".
        entry.getOwnerName();
        StringBuilder withOwner = withLinks.append("user").append(' ');
        entry.getGroupName();
        StringBuilder withGroup = withOwner.append("group").append(' ');
        // Non-files show size 0. "1234" gets eight spaces in front, and sizes longer than 12
        // digits are not padded.
        String size = String.valueOf(entry.isFile() ? entry.getSize() : 0L);
        StringBuilder withSize = withGroup.append(size.length() <= 12
                ? "            ".substring(0, 12 - size.length()) + size : size).append(' ');
        long lastModified = entry.getLastModified();
        TimeZone timeZone = DateFormats.TIME_ZONE;
        String date;
        // A negative time prints twelve dashes so the columns stay aligned.
        if (lastModified < 0L) {
            date = "------------";
        } else {
            StringBuilder dateBuilder = new StringBuilder(16);
            // The calendar uses the default time zone. The date prints as the month name from
            // DateFormats.MONTHS and a day padded to two places.
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(lastModified);
            dateBuilder.append(DateFormats.MONTHS[calendar.get(2)]);
            dateBuilder.append(' ');
            int day = calendar.get(5);
            if (day < 10) {
                dateBuilder.append(' ');
            }
            dateBuilder.append(day);
            dateBuilder.append(' ');
            // older than about six months: show the year instead of the time
            if (Math.abs(System.currentTimeMillis() - lastModified) > 15811200000L) {
                int year = calendar.get(1);
                dateBuilder.append(' ');
                dateBuilder.append(year);
            } else {
                int hour = calendar.get(11);
                if (hour < 10) {
                    dateBuilder.append('0');
                }
                dateBuilder.append(hour);
                dateBuilder.append(':');
                int minute = calendar.get(12);
                if (minute < 10) {
                    dateBuilder.append('0');
                }
                dateBuilder.append(minute);
            }
            date = dateBuilder.toString();
        }
        return withSize.append(date).append(' ').append(entry.getName()).append(CRLF).toString();
    }

    public void setFlagOne(boolean enabled) {}

    /**
     * context is only null-checked; the color comes from the app settings, not the theme.
     */
    @Override
    public int getPrimaryColor(Context context) {
        Checks.checkParameterNotNull(context, "context");
        return AppSettings.getPrimaryColor();
    }

    public void setFlagTwo(boolean enabled) {}

    /**
     * Nothing is stored, and get always returns null, so every lookup in this cache misses.
     */
    @Override
    public void put(CacheKey key, DataWriter writer) {}

    @Override
    public ResourceHolder transcode(ResourceHolder resource, EncodeOptions options) {
        return resource;
    }

    @Override
    public void release() {}

    public void throwUnsupported() {
        throw null;
    }

    @Override
    public String[] getFeatures() {
        return EMPTY_STRINGS;
    }

    @Override
    public int getAccentColor(Context context) {
        Checks.checkParameterNotNull(context, "context");
        return AppSettings.getAccentColor();
    }

    /**
     * The tint list is built from the accent color in the settings and the checkbox's own context.
     */
    @Override
    public void tintCheckBox(CheckBox checkBox) {
        Checks.checkParameterNotNull(checkBox, "checkBox");
        Context context = checkBox.getContext();
        ThemeManager themeManager = ThemeManager.INSTANCE;
        checkBox.setButtonTintList(ColorUtils.tintList(AppSettings.getAccentColor(), context));
    }

    @Override
    public File get(CacheKey key) {
        return null;
    }

    /**
     * Returns at once when s0_2.O(activity) is true. The shared UpdateComponent is created lazily
     * under the class lock, so one instance exists even with concurrent callers. The application
     * context is preferred, so the cached component does not hold on to the activity.
     */
    @Override
    public void checkForUpdate(boolean manualCheck, Activity activity) {
        Checks.checkParameterNotNull(activity, "activity");
        if (s0_2.O(activity)) {
            return;
        }
        UpdateComponent component;
        synchronized (ExternalAppUtils.class) {
            if (ExternalAppUtils.updateComponent == null) {
                Context applicationContext;
                UpdateModule module = new UpdateModule((applicationContext = activity.getApplicationContext()) == null
                        ? activity : applicationContext);
                ExternalAppUtils.updateComponent = new UpdateComponent(module);
            }
            component = ExternalAppUtils.updateComponent;
        }
        UpdateManager manager = (UpdateManager) ((InstanceProvider) component.managerProvider).provide();
        Checks.checkExpressionNotNull(manager, "create(activity)");
        PendingTask task = manager.getUpdateInfo();
        Checks.checkExpressionNotNull(task, "appUpdateManager.appUpdateInfo");
        // The success and failure listeners are added to the task in that order, both on the main
        // executor, with flush called after each add.
        UpdateInfoListener onSuccess = new UpdateInfoListener(activity, manualCheck, manager);
        TaskExecutor executor = TaskExecutors.MAIN;
        task.listeners.add(new SuccessListenerEntry(executor, onSuccess));
        task.flush();
        UpdateFailureListener onFailure = new UpdateFailureListener(activity, manualCheck);
        task.listeners.add(new FailureListenerEntry(executor, onFailure));
        task.flush();
    }

    @Override
    public void styleDialog(Dialog dialog) {
        Checks.checkParameterNotNull(dialog, "dialog");
        BaseDialogFragment.applyDialogTheme(dialog);
    }

    /**
     * Insertion order is kept, so iterating the set follows the order elements were added.
     */
    @Override
    public Object construct() {
        return new LinkedHashSet<>();
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites and the cast is unchecked, so the
        // original throwable, checked or not, is thrown unchanged. The declared return type lets
        // callers write throw sneakyThrow(e) so the compiler treats the path as ending.
        throw (T) thrown;
    }
}
