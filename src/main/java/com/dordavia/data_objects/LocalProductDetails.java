/*
 * Wraps product detail objects, a message bean, status strings and page sections so they can pass
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must list the same fields in the same order. Android uses CREATOR to rebuild an instance.
 */
package com.dordavia.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LocalProductDetails implements Parcelable {
    private LocalSoftHardProductDetails localSoftHardProductDetails;
    private LocalSoftHardProductDetails softHardProductDetails;
    private MessageBean messageBean;
    private boolean alcoholFlag = false;

    private String statusData;
    private String orgDelEligible;

    private String returnPolicy;
    private String categoryName;
    private String substDisClaimerText;

    private List<PdpSections> pdpSections;
    /**
     * This is an inner (non-static) class, so each section is tied to an enclosing
     * LocalProductDetails; it exposes a header, a text and a show flag.
     */
    public class PdpSections{
    	
    	private String header, text;
    	private boolean show;
		public String getHeader() {
			return header;
		}

		public String getText() {
			return text;
		}
		public boolean isShow() {
			return show;
		}
    	
    }
    

    public boolean isAlcoholFlag() {
		return alcoholFlag;
	}

	public List<PdpSections> getPdpSections() {
		return pdpSections;
	}

	/**
	 * Prefers the local details and falls back to softHardProductDetails only when the local one
	 * is null; returns null when both are null.
	 */
	public LocalSoftHardProductDetails getPreferredProductDetails(){
        if(localSoftHardProductDetails != null)
            return localSoftHardProductDetails;
        return softHardProductDetails;
    }

    public LocalSoftHardProductDetails getSoftHardProductDetails() {
        return softHardProductDetails;
    }

    /** Constructs a LocalProductDetails from a Parcel */
    private LocalProductDetails(Parcel in) {
        // Only these six fields cross the parcel, read in the order writeToParcel writes them.
        // After unparceling, alcoholFlag is false and returnPolicy, substDisClaimerText and
        // pdpSections are null.
        localSoftHardProductDetails = in.readParcelable(LocalSoftHardProductDetails.class.getClassLoader());
        softHardProductDetails = in.readParcelable(LocalSoftHardProductDetails.class.getClassLoader());

        messageBean = in.readParcelable(MessageBean.class.getClassLoader());

        statusData = in.readString();
        orgDelEligible = in.readString();
        categoryName = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(localSoftHardProductDetails, 0);
        out.writeParcelable(softHardProductDetails, 0);

        out.writeParcelable(messageBean, 0);

        out.writeString(statusData);
        out.writeString(orgDelEligible);
        out.writeString(categoryName);

    }

    public static final Parcelable.Creator<LocalProductDetails> CREATOR = new Parcelable.Creator<LocalProductDetails>() {
        public LocalProductDetails createFromParcel(Parcel in) {
            return new LocalProductDetails(in);
        }

        public LocalProductDetails[] newArray(int size) {
            return new LocalProductDetails[size];
        }
    };
}
