/*
 * Mutable holder for one SMB share's name, type and remark. equals and hashCode compare only
 * netName, so entries differing only in type or remark are equal; a null netName makes both throw.
 */
package smb3;

public class SmbShareInfo {

    public String netName;
    public int type;
    public String remark;

    @Override
    public final boolean equals(final Object obj) {
        boolean eq;
        if (obj instanceof SmbShareInfo) {
            SmbShareInfo otherNetName = (SmbShareInfo) obj;
            SmbShareInfo thisNetName = this;
            eq = thisNetName.netName.equals(otherNetName.netName);
        } else {
            eq = false;
        }
        return eq;
    }

    @Override
    public final int hashCode() {
        int hash = this.netName.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SmbShareInfo[netName=");
        sb.append(this.netName);
        StringBuilder sb2 = sb.append(",type=0x");
        // The type is formatted as hexadecimal with width 8 after the "0x" prefix.
        String hexType = String.format("%08X", this.type);
        // For netName "docs", type 1 and a null remark, this gives
        // SmbShareInfo[netName=docs,type=0x00000001,remark=null].
        String result = sb2.append(hexType).append(",remark=").append(this.remark).append("]").toString();
        return result;
    }
}
