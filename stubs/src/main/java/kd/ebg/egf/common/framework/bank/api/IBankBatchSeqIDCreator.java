// Stand-in for the host platform: the type of a batch sequence id creator (this bank registers none).
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
