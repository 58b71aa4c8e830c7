/*
 * Serializable response holding default texts: the chat welcome message, member messages,
 * order-history and try-terms lists, switch-mall messages, a business-screen certificate text and
 * two banners. Each group is its own nested class. These classes are inner (non-static), so every
 * instance belongs to an enclosing response. Both banner fields start with a BannerMessages built
 * from fixed English lines, so the banner getter returns text even if no banner is ever assigned.
 */
package com.dordavia.fragments.mall_home.runner;

import com.dordavia.data_objects.MessageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_DefaultChatMessages implements Serializable {
    private static final long serialVersionUID = 1L;
    private String localSessionKey;
    private MessageBean messageBean;
    /**
     * Try-terms entries use the same record type as the order-history messages, so they have the
     * same id, type, text and button-label fields.
     */
    private ArrayList<OrderHistoryDefaultMessages> tryTermsAndConditions;
    private ArrayList<OrderHistoryDefaultMessages> orderHistoryDefaultMessages;
    private DefaultMessages defaultMessages;
    private ArrayList<MemberDefaultMessages>    memberDefaultMessages;
    private ArrayList<Obj_SwitchMallDefaultMessages> switchMallDefaultMessages;
    private BusinessScreenDefaultMessage businessScreenDefaultMessages;
    public BusinessScreenDefaultMessage getBusinessScreenDefaultMessages() {
        return businessScreenDefaultMessages;
    }
    /**
     * Starts as a default banner rather than null, so callers can read its lines without a null
     * check unless it is replaced with null.
     */
    private BannerMessages browseStorePageBanner = new BannerMessages();

    private BannerMessages searchPageBanner = new BannerMessages();

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public ArrayList<OrderHistoryDefaultMessages> getTryTermsAndConditions() {
        return tryTermsAndConditions;
    }

    public ArrayList<OrderHistoryDefaultMessages> getOrderHistoryDefaultMessages() {
        return orderHistoryDefaultMessages;
    }

    /**
     * Holds the chat welcome text. This class and MemberDefaultMessages are package-private, so
     * code outside this package cannot name their type even though public getters return them.
     */
    class DefaultMessages implements  Serializable {
        private static final long serialVersionUID = 1L;
        private String defaultChatWelcomeMessage;
        private String LEAVE;

        public String getDefaultChatWelcomeMessage(){
            return defaultChatWelcomeMessage;
        }
    }

    class MemberDefaultMessages implements Serializable{
        private static final long serialVersionUID = 1L;
        private String id;
        private String message_TYPE;
        private String message;
        private String app_TYPE;

        public String getMessage(){
            return message;
        }
    }

    public DefaultMessages getDefaultMessages() {
        return defaultMessages;
    }


    /*The below class is used to get the default chat messages from the server response */
    public class OrderHistoryDefaultMessages implements Serializable
    {
        private static final long serialVersionUID = 1L;

        String id;
        String message_TYPE;
        String message;
        String app_TYPE;
        String buttonLabelOk;
        String buttonLabelCancel;

        public String getMessage(){
            return message;
        }

        /**
         * Returns the raw message type code, which callers can use to choose among entries of the
         * same list.
         */
        public String getMessageType(){
            return this.message_TYPE;
        }
    }

    public class BusinessScreenDefaultMessage  implements Serializable{
        private static final long serialVersionUID = 1L;
        private String certificateSubmitText;

        public String getCertificateSubmitText() {
            return certificateSubmitText;
        }
    }

    public ArrayList<MemberDefaultMessages> getMemberDefaultMessages(){
        return memberDefaultMessages;
    }

    public BannerMessages getBrowseStorePageBanner(){
        return browseStorePageBanner;
    }

    /**
     * Two-line banner text. The constructor sets built-in default lines, so any banner that is not
     * replaced shows them.
     */
    public class BannerMessages  implements Serializable{
        private static final long serialVersionUID = 1L;

        private String topLineContent;
        private String bottomLineContent;

        public BannerMessages(){
            topLineContent = "Can't find it? Ask a Runner!";
            bottomLineContent = "Touch here for assistance";
        }

        public String getTopLineContent() {
            return topLineContent;
        }

        public String getBottomLineContent() {
            return bottomLineContent;
        }
    }

}
