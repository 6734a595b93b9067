/*
 * Holds one row of traffic counters for one interface and uid as plain public fields. The received
 * and sent totals are split into TCP, UDP and other byte and packet counts. Equality and hashing
 * use only the interface, uid, counter set and the total rx and tx bytes. Two rows that differ
 * only in packet or per-protocol counts are therefore equal.
 */
package com.master.smartwifi.util;

public final class TrafficStatsInfo {

    public long idx;			//1
    public String iface;		//2
    public long acctTagHex;		//3
    /**
     * Stays -1 until a uid is assigned, so an unset row can be told apart from uid 0.
     */
    public int uidTagInt = -1;	//4
    public long cntSet;			//5

    public long rxBytes;		//6
    public long rxPackets;		//7

    public long txBytes;		//8
    public long txPackets;		//9

    public long rxTcpBytes;		//10
    public long rxTcpPackets;	//11
    public long rxUdpBytes;		//12
    public long rxUdpPackets;	//13
    public long rxOtherBytes;	//14
    public long rxOtherPackets;	//15

    public long txTcpBytes;		//16
    public long txTcpPackets;	//17
    public long txUdpBytes;		//18
    public long txUdpPackets;	//19
    public long txOtherBytes;	//20
    public long txOtherPackets;	//21

    /**
     * iface must be non-null, because it is dereferenced without a check. The fields compared here
     * are the same ones hashed below, so equal objects get equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TrafficStatsInfo that = (TrafficStatsInfo) o;

        return uidTagInt == that.uidTagInt
                && cntSet == that.cntSet
                && rxBytes == that.rxBytes
                && txBytes == that.txBytes
                && iface.equals(that.iface);
    }

    @Override
    public int hashCode() {
        int result = iface.hashCode();
        result = 31 * result + uidTagInt;
        result = 31 * result + (int) (cntSet ^ (cntSet >>> 32));
        // Folds the high 32 bits onto the low ones. For rxBytes of 2^32 + 5, the XOR gives 2^32 +
        // 4, and the int cast keeps 4.
        result = 31 * result + (int) (rxBytes ^ (rxBytes >>> 32));
        result = 31 * result + (int) (txBytes ^ (txBytes >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TrafficStatsInfo{");
        sb.append("idx=").append(idx);
        sb.append(", iface='").append(iface).append('\'');
        sb.append(", acct_tag_hex='").append(acctTagHex).append('\'');
        sb.append(", uid_tag_int=").append(uidTagInt);
        sb.append(", cnt_set=").append(cntSet);
        sb.append(", rx_bytes=").append(rxBytes);
        sb.append(", rx_packets=").append(rxPackets);
        sb.append(", tx_bytes=").append(txBytes);
        sb.append(", tx_packets=").append(txPackets);
        sb.append(", rx_tcp_bytes=").append(rxTcpBytes);
        sb.append(", rx_tcp_packets=").append(rxTcpPackets);
        sb.append(", rx_udp_bytes=").append(rxUdpBytes);
        sb.append(", rx_udp_packets=").append(rxUdpPackets);
        sb.append(", rx_other_bytes=").append(rxOtherBytes);
        sb.append(", rx_other_packets=").append(rxOtherPackets);
        sb.append(", tx_tcp_bytes=").append(txTcpBytes);
        sb.append(", tx_tcp_packets=").append(txTcpPackets);
        sb.append(", tx_udp_bytes=").append(txUdpBytes);
        sb.append(", tx_udp_packets=").append(txUdpPackets);
        sb.append(", tx_other_bytes=").append(txOtherBytes);
        sb.append(", tx_other_packets=").append(txOtherPackets);
        sb.append('}');
        return sb.toString();
    }
}
