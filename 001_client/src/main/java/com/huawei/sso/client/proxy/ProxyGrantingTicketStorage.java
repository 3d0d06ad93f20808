package com.huawei.sso.client.proxy;

/**
 * This interface should be implemented in order to provide persistence for proxy granting tickets (PGT).<BR>
 * Implementations of this interface will be used on your CAS 3 server as well as on the clients<BR>
 * depending on the role they play.<BR>
 * <H2>careful with the threadsafety</H2>
 * 
 */
public interface ProxyGrantingTicketStorage
{
    /**
     * Save PGT in persistent storage.<BR>
     * <code>pgtId</code> is transient and will probably be unique.<BR>
     * As a matter of fact, problems could arise with the same pgtId if this
     * class is used on the server AND the client side.
     * @param pgtIou Proxy Granting Ticket IOU
     * @param pgtId Proxy Granting Ticket ID
     */
    void save(String pgtIou, String pgtId);

    /**
     * Retrieve PGT from persistent storage.<BR>
     * @param pgtIou Proxy Granting Ticket IOU for which to retrieve the PGT
     * @return The PGT value that was previously stored for this key. null if none.
     */
    String retrieve(String pgtIou);
    
    /**
     * cleanUp useless pgtiou.<BR>
     */
    void cleanUp();
}
