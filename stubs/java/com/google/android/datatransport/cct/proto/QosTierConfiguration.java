// Stand-in for the datatransport CCT QosTierConfiguration (not served under this name beside the first
// commit's LogRequest); only the QoS tier enum that LogRequest stores by number.
package com.google.android.datatransport.cct.proto;

import com.google.protobuf.Internal;

public final class QosTierConfiguration {

    private QosTierConfiguration() {
    }

    public enum QosTier implements Internal.EnumLite {
        DEFAULT(0),
        UNMETERED_ONLY(1);

        private final int value;

        QosTier(int value) {
            this.value = value;
        }

        @Override
        public int getNumber() {
            return value;
        }
    }
}
