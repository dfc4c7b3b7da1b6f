/*
 * A LinkedList whose stack operations work at its tail, so iteration runs from the first folder
 * opened to the current one. The root travels alongside the folders when the stack is parcelled.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * The folders a browser went through inside one root, newest last, so that back returns to the
 * previous one; kept in saved state as a Parcelable.
 */
public class DocStack extends LinkedList<DocumentInfo> implements Parcelable {
    public RootInfo root;

    public DocStack() {
    }

    @Override
    public void push(DocumentInfo doc) {
        // LinkedList.push adds at the head; adding at the tail keeps the newest folder last.
        addLast(doc);
    }

    @Override
    public DocumentInfo pop() {
        // Returns null on an empty stack, where LinkedList.pop would throw.
        return isEmpty() ? null : removeLast();
    }

    @Override
    public DocumentInfo peek() {
        return isEmpty() ? null : getLast();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads this back in the same order: the root first, then the typed list of
        // folders.
        dest.writeParcelable(root, flags);
        dest.writeTypedList(this);
    }

    public static final Creator<DocStack> CREATOR = new Creator<DocStack>() {
        @Override
        public DocStack createFromParcel(Parcel in) {
            DocStack stack = new DocStack();
            stack.root = in.readParcelable(RootInfo.class.getClassLoader());
            // Reads into the new stack; with zero folders it stays empty and peek returns null.
            in.readTypedList(stack, DocumentInfo.CREATOR);
            return stack;
        }

        @Override
        public DocStack[] newArray(int size) {
            return new DocStack[size];
        }
    };
}
