// Stand-in for the host platform: gives each payment the sequence id the host stores on it.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
    String createDetailSeqID();
}
