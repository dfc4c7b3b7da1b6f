/*
 * Holds a snapshot of one task's progress that the progress dialog draws and that travels through
 * Bundles and Parcels. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order, and progressMask is not among them. Because of that, an unparceled
 * copy always carries the default mask of 6.
 */
package app.progress;

import android.os.Parcel;
import android.os.Parcelable;

import strings.StringUtils;

public final class TaskProgressInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor. newArray returns a TaskProgressInfo array
     * typed as Object[].
     */
    public static final Creator<TaskProgressInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new TaskProgressInfo(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new TaskProgressInfo[size];
        }
    };
    /**
     * Combines both section bits, 2 | 4 = 6, which is also the default of progressMask.
     */
    public static final int ALL_PROGRESS = 6;
    public static final int CURRENT_PROGRESS_MASK = 2;
    public static final int TOTAL_PROGRESS_MASK = 4;
    public String currentName;
    public long currentLength;
    public long currentProgress;
    public int currentCount;
    public int progressMask = 6;
    /**
     * The progress dialog treats 0 as still calculating.
     */
    public int status = 0;
    public String taskName;
    public long totalLength;
    public long totalProgress;
    public int totalCount;
    /**
     * Shown by the dialog as a formatted size followed by "/s". At 0, the remaining time shows
     * calculating.
     */
    public long speed;
    /**
     * Split by the dialog into hours, minutes and seconds, so it is read as a count of seconds.
     */
    public long leftTime;

    public String from;
    public String to;

    public TaskProgressInfo() {
    }

    /**
     * Must mirror writeToParcel field for field. A change in one order without the other would
     * shift every later value.
     */
    public TaskProgressInfo(Parcel parcel) {
        this.status = parcel.readInt();
        this.taskName = parcel.readString();
        this.totalCount = parcel.readInt();
        this.totalLength = parcel.readLong();
        this.totalProgress = parcel.readLong();
        this.currentCount = parcel.readInt();
        this.currentProgress = parcel.readLong();
        this.currentLength = parcel.readLong();
        this.currentName = parcel.readString();
        this.speed = parcel.readLong();
        this.leftTime = parcel.readLong();
        this.from = parcel.readString();
        this.to = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringUtils.startBuilder("ProgressInfo{taskName='");
        StringUtils.appendQuoted(sb, this.taskName, '\'', ", status=");
        sb.append(this.status);
        sb.append(", totalCount=");
        sb.append(this.totalCount);
        sb.append(", totalLength=");
        sb.append(this.totalLength);
        sb.append(", totalProgress=");
        sb.append(this.totalProgress);
        sb.append(", currentCount=");
        sb.append(this.currentCount);
        sb.append(", currentProgress=");
        sb.append(this.currentProgress);
        sb.append(", currentLength=");
        sb.append(this.currentLength);
        sb.append(", currentName='");
        StringUtils.appendQuoted(sb, this.currentName, '\'', ", speed=");
        sb.append(this.speed);
        sb.append(", leftTime=");
        sb.append(this.leftTime);
        sb.append(", from='");
        StringUtils.appendQuoted(sb, this.from, '\'', ", to='");
        StringUtils.appendQuoted(sb, this.to, '\'', ", progressRange=");
        // The mask is printed in base 2, so 6 appears as "110".
        sb.append(Integer.toString(this.progressMask, 2));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.status);
        parcel.writeString(this.taskName);
        parcel.writeInt(this.totalCount);
        parcel.writeLong(this.totalLength);
        parcel.writeLong(this.totalProgress);
        parcel.writeInt(this.currentCount);
        parcel.writeLong(this.currentProgress);
        parcel.writeLong(this.currentLength);
        parcel.writeString(this.currentName);
        parcel.writeLong(this.speed);
        parcel.writeLong(this.leftTime);
        parcel.writeString(this.from);
        parcel.writeString(this.to);
    }
}
