package app.core;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

@SuppressLint("BanParcelableUsage")
public final class BackStackState implements Parcelable {
    public final int[] mCurrentMaxStates;
    public final CharSequence mBreadCrumbShortTitleText;
    public final int mTransitionStyle;
    public static final Parcelable.Creator<BackStackState> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new BackStackState(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new BackStackState[size];
        }
    };
    public final ArrayList<String> mSharedElementTargetNames;
    public final int mBreadCrumbTitleRes;
    public final ArrayList<String> mFragmentWhos;
    public final int mBreadCrumbShortTitleRes;
    public final ArrayList<String> mSharedElementSourceNames;
    public final boolean mReorderingAllowed;
    public final int[] mOpCodes;
    public final String mName;
    public final CharSequence mBreadCrumbTitleText;
    public final int[] mOldMaxStates;
    public final int mTransition;


    public BackStackState(BackStackRecord record) {
        // For example, 3 ops give 15 codes. Op i uses codes 5i to 5i+4, in the order cmd,
        // enterAnim, exitAnim, popEnterAnim, popExitAnim.
        int size = record.mOps.size();
        // Five int codes are stored per operation
        this.mOpCodes = new int[size * 5];
        // Only records added to the back stack can be saved. Any other record throws here.
        if (!record.mAddToBackStack) {
            throw new IllegalStateException("Not on back stack");
        } else {
            this.mFragmentWhos = new ArrayList(size);
            this.mOldMaxStates = new int[size];
            this.mCurrentMaxStates = new int[size];
            int opIndex = 0;

            // codeIndex moves forward by 5 on each pass. The increment at the end of the loop
            // carries it past popExitAnim to the next op's cmd slot.
            for(int codeIndex = 0; opIndex < size; opIndex++) {
                FragmentTransaction.Op op = record.mOps.get(opIndex);
                int nextIndex = codeIndex + 1;
                this.mOpCodes[codeIndex] = op.mCmd;
                ArrayList whos = this.mFragmentWhos;
                Fragment fragment = op.mFragment;
                String who;
                // An op without a fragment still adds a null entry, so mFragmentWhos stays
                // index-aligned with the ops.
                if (fragment != null) {
                    who = fragment.mWho;
                } else {
                    who = null;
                }

                whos.add(who);
                int[] codes = this.mOpCodes;
                codeIndex = nextIndex + 1;
                codes[nextIndex] = op.mEnterAnim;
                nextIndex = codeIndex + 1;
                codes[codeIndex] = op.mExitAnim;
                codeIndex = nextIndex + 1;
                codes[nextIndex] = op.mPopEnterAnim;
                codes[codeIndex] = op.mPopExitAnim;
                // Max states are stored as enum ordinals. Reordering that enum changes what saved
                // values mean.
                this.mOldMaxStates[opIndex] = op.mOldMaxState.ordinal();
                this.mCurrentMaxStates[opIndex] = op.mCurrentMaxState.ordinal();
                codeIndex++;
            }

            this.mTransition = record.mTransition;
            this.mName = record.mName;
            this.mBreadCrumbTitleRes = record.mBreadCrumbTitleRes;
            this.mBreadCrumbShortTitleRes = record.mBreadCrumbShortTitleRes;
            this.mBreadCrumbTitleText = record.mBreadCrumbTitleText;
            this.mTransitionStyle = record.mTransitionStyle;
            this.mBreadCrumbShortTitleText = record.mBreadCrumbShortTitleText;
            // These lists are assigned by reference, so the snapshot and the record share the same
            // list objects.
            this.mSharedElementSourceNames = record.mSharedElementSourceNames;
            this.mSharedElementTargetNames = record.mSharedElementTargetNames;
            this.mReorderingAllowed = record.mReorderingAllowed;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Every field written here must be read back in this same order by the Parcel constructor.
        parcel.writeIntArray(this.mOpCodes);
        parcel.writeStringList(this.mFragmentWhos);
        parcel.writeIntArray(this.mOldMaxStates);
        parcel.writeIntArray(this.mCurrentMaxStates);
        parcel.writeInt(this.mTransition);
        parcel.writeString(this.mName);
        parcel.writeInt(this.mBreadCrumbTitleRes);
        parcel.writeInt(this.mBreadCrumbShortTitleRes);
        // The title text goes through TextUtils so that a styled CharSequence survives. It is read
        // back with CHAR_SEQUENCE_CREATOR.
        TextUtils.writeToParcel(this.mBreadCrumbTitleText, parcel, 0);
        parcel.writeInt(this.mTransitionStyle);
        TextUtils.writeToParcel(this.mBreadCrumbShortTitleText, parcel, 0);
        parcel.writeStringList(this.mSharedElementSourceNames);
        parcel.writeStringList(this.mSharedElementTargetNames);
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(this.mReorderingAllowed ? 1 : 0);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    public BackStackState(Parcel parcel) {
        this.mOpCodes = parcel.createIntArray();
        this.mFragmentWhos = parcel.createStringArrayList();
        this.mOldMaxStates = parcel.createIntArray();
        this.mCurrentMaxStates = parcel.createIntArray();
        this.mTransition = parcel.readInt();
        this.mName = parcel.readString();
        this.mBreadCrumbTitleRes = parcel.readInt();
        this.mBreadCrumbShortTitleRes = parcel.readInt();
        this.mBreadCrumbTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.mTransitionStyle = parcel.readInt();
        this.mBreadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.mSharedElementSourceNames = parcel.createStringArrayList();
        this.mSharedElementTargetNames = parcel.createStringArrayList();
        this.mReorderingAllowed = parcel.readInt() != 0;
    }
}
