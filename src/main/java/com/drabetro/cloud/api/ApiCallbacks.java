/*
 * Declares the callback contracts through which asynchronous API calls report back, grouped as
 * nested interfaces of one holder class. Every interface here except FailureCallback extends
 * FailureCallback. So each receiver gets onFailure(String message) for the error path and, in most
 * cases, one success method that hands over a parsed entity or list. A success method and
 * onFailure are both abstract, so such interfaces cannot be written as lambdas and need anonymous
 * or named classes. The interfaces that add no method of their own keep only onFailure and can be
 * lambdas.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.base.CitynameList;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultSlideNewsEntity;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.ExchangeRecordGoodListEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.entities.GoodDetailEntityData;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentInteractEntityData;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.IntegarlAdvDetailEntityData;
import com.drabetro.cloud.entities.IntegarlMallIndexEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.LiveNewsEntity;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.MyBuDingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.entities.WeiboVideoEntity;

import java.util.List;

/**
 * Serves only as a namespace: it has no fields or methods, and member interfaces are implicitly
 * static, so they are referenced as ApiCallbacks.SomeCallback without any instance.
 */
public class ApiCallbacks {
    /**
     * The name onSuccess is shared with LocationListCallback.onSuccess(List), but the parameter
     * types differ, so a class implementing both interfaces needs two separate overloads.
     */
    public interface AccountCallback extends FailureCallback {
        void onSuccess(AccountEntity entity);
    }

    public interface AdCallback extends FailureCallback {
        void onAd(AdEntity entity);
    }

    public interface BaseMemberCallback extends FailureCallback {
        void onMember(BaseMemberEntity entity);
    }

    /**
     * BaseResultEntity is also the payload of ExchangeCallback, GeneralCallback,
     * LocalingDismissCallback, OperationCallback, OperationEntityCallback, UpdateResultCallback
     * and StatusResultCallback; each uses its own method name, so one class implementing several
     * of them needs one method per interface.
     */
    public interface BaseResultCallback extends FailureCallback {
        void onResult(BaseResultEntity entity);
    }

    public interface CityCallback extends FailureCallback {
        void onCity(CityEntity entity);
    }

    public interface CitynameListCallback extends FailureCallback {
        void onCityNameList(CitynameList list);

        /**
         * Redeclares the inherited onFailure with the identical signature, which adds no new
         * contract; an implementer still writes a single onFailure that satisfies both
         * declarations.
         */
        @Override
        void onFailure(String message);
    }

    public interface ConsultDetailCallback extends FailureCallback {
        void onConsultDetail(ConsultDetailEntity entity);
    }

    public interface ConsultSlideNewsCallback extends FailureCallback {
        void onConsultSlideNews(ConsultSlideNewsEntity entity);
    }

    /**
     * Receives a bare List rather than a wrapper entity, as LocationListCallback does, so an empty
     * result arrives as a list the receiver must check itself.
     */
    public interface DeptTypeListCallback extends FailureCallback {
        void onDeptTypes(List<DeptTypeEntity> list);
    }

    /**
     * Adds nothing to FailureCallback, so it has exactly one abstract method and can be supplied
     * as a lambda that handles only the failure message; GeneralFinishCallback,
     * GeneralNotifyCallback and StatisticsCallback have the same shape.
     */
    public interface EmptyCallback extends FailureCallback {
    }

    public interface ExchangeCallback extends FailureCallback {
        void onExchange(BaseResultEntity entity);
    }

    public interface FindPasswordCallback extends FailureCallback {
        void onFindPassword(FindPasswordEntity entity);
    }

    public interface GalleryDetailCallback extends FailureCallback {
        void onGalleryDetail(GalleryDeailEntity entity);
    }

    public interface GeneralCallback extends FailureCallback {
        void onGeneral(BaseResultEntity entity);
    }

    public interface GeneralFinishCallback extends FailureCallback {
    }

    public interface GeneralNotifyCallback extends FailureCallback {
    }

    /**
     * Delivers NewsDetailEntity, the same payload type as NewsDetailCallback, under a different
     * method name, so the two are not interchangeable.
     */
    public interface GovIndexCallback extends FailureCallback {
        void onGovIndex(NewsDetailEntity entity);
    }

    public interface GovInteractCallback extends FailureCallback {
        void onGovInteract(GovermentInteractEntityData entity);
    }

    /**
     * GovermentHallEntity is also delivered by GovHallCallback.onGovHall; the two interfaces
     * differ only in the method name.
     */
    public interface GovLeaderListCallback extends FailureCallback {
        void onGovLeaderList(GovermentHallEntity entity);
    }

    public interface GovMenuListCallback extends FailureCallback {
        void onGovMenus(GovermentMenuEntityList entity);
    }

    public interface ImportantNewsCallback extends FailureCallback {
        void onImportantNews(ImportantNewsEntity entity);
    }

    public interface IndicatorCallback extends FailureCallback {
        void onIndicator(IndicatorEntity entity);
    }

    public interface IntegarlAdvDetailCallback extends FailureCallback {
        void onIntegralAdvDetail(IntegarlAdvDetailEntityData entity);
    }

    public interface IntegarlExchangeRecordListCallback extends FailureCallback {
        void onExchangeRecords(ExchangeRecordGoodListEntity entity);
    }

    public interface IntegarlGoodDetailCallback extends FailureCallback {
        void onGoodDetail(GoodDetailEntityData entity);
    }

    public interface IntegarlMallIndexCallback extends FailureCallback {
        void onIntegralMallIndex(IntegarlMallIndexEntity entity);
    }

    public interface InvitationCodeCallback extends FailureCallback {
        void onInviteCode(InviteCodeEntity entity);
    }

    /**
     * InputInviteEntity arrives here through onInputInvite and through InviteSubmitCallback as
     * onInviteInput; the names are close but distinct, so each implementation must match its own
     * spelling exactly.
     */
    public interface InviteCallback extends FailureCallback {
        void onInputInvite(InputInviteEntity entity);
    }

    public interface InviteDetailCallback extends FailureCallback {
        void onMyInvite(MyInviteEntity entity);
    }

    /**
     * InviteSettingCallback and UpdateInviteSettingCallback declare the identical method
     * onInviteSetting(InviteSettingEntity), so a class implementing both handles them with one
     * method and cannot tell which contract triggered the call.
     */
    public interface InviteSettingCallback extends FailureCallback {
        void onInviteSetting(InviteSettingEntity entity);
    }

    public interface InviteSubmitCallback extends FailureCallback {
        void onInviteInput(InputInviteEntity entity);
    }

    public interface LiveNewsCallback extends FailureCallback {
        void onLiveNews(LiveNewsEntity entity);
    }

    public interface LocalingDismissCallback extends FailureCallback {
        void onDismissResult(BaseResultEntity entity);
    }

    public interface LocationListCallback extends FailureCallback {
        void onSuccess(List<LocationEntity> list);
    }

    public interface MyBuDingCallback extends FailureCallback {
        void onMyBuDing(MyBuDingEntity entity);
    }

    public interface NewBrokeItemDetialCallback extends FailureCallback {
        void onNewBrokeDetail(NewBrokeDetailItem entity);
    }

    public interface NewsBrokeItemCallback extends FailureCallback {
        void onNewsBrokeItem(NewsBrokeItemEntity entity);
    }

    public interface NewsBrokeSettingCallback extends FailureCallback {
        void onNewsBrokeSetting(NewsBrokeSettingItem entity);
    }

    public interface NewsDetailCallback extends FailureCallback {
        void onNewsDetail(NewsDetailEntity entity);
    }

    public interface NewsMenuListCallback extends FailureCallback {
        void onMenuList(MenuListEntity entity);
    }

    public interface OperationCallback extends FailureCallback {
        void onOperation(BaseResultEntity entity);
    }

    /**
     * Carries AccountEntity like AccountCallback, but through onAuth instead of onSuccess, so one
     * cannot stand in for the other.
     */
    public interface AuthActionCallback extends FailureCallback {
        void onAuth(AccountEntity entity);
    }

    /**
     * Root of every other interface in this class. The message string is the only error detail it
     * passes back. Its position after the interfaces that extend it is allowed, because member
     * type order does not matter in Java.
     */
    public interface FailureCallback {
        void onFailure(String message);
    }

    public interface NewsItemCallback extends FailureCallback {
        void onNewsItem(NewsItemEntity entity);
    }

    public interface OperationEntityCallback extends FailureCallback {
        void onOperationEntity(BaseResultEntity entity);
    }

    public interface SocialLoginCallback extends FailureCallback {
        void onSocialLogin(SocialLoginEntity entity);
    }

    public interface SpecialItemListCallback extends FailureCallback {
        void onSpecialItems(SpecialItemListEntity entity);
    }

    public interface StartCallback extends FailureCallback {
        void onStart(StartEntity entity);
    }

    public interface SplashMenuCallback extends FailureCallback {
        void onSplashMenu(SplashMenuEntity entity);
    }

    public interface TvLivesDetailCallback extends FailureCallback {
        void onTvLivesDetail(TvLivesDetailEntity entity);
    }

    public interface TvLivesListCallback extends FailureCallback {
        void onTvLives(TvLivesEntity entity);
    }

    public interface UpdateInviteSettingCallback extends FailureCallback {
        void onInviteSetting(InviteSettingEntity entity);
    }

    public interface UpdateResultCallback extends FailureCallback {
        void onUpdateResult(BaseResultEntity entity);
    }

    public interface UploadQueryCallback extends FailureCallback {
        void onUploadQuery(UploadQueryEntity entity);
    }

    public interface VerifyCodeCallback extends FailureCallback {
        void onVerificationCode(VerificationCodeEntity entity);
    }

    public interface WeatherCallback extends FailureCallback {
        void onWeather(WeatherEntity entity);
    }

    public interface WeiboVideoCallback extends FailureCallback {
        void onWeiboVideo(WeiboVideoEntity entity);
    }

    public interface StatusResultCallback extends FailureCallback {
        void onStatusResult(BaseResultEntity entity);
    }

    public interface StatisticsCallback extends FailureCallback {
    }

    public interface GovHallCallback extends FailureCallback {
        void onGovHall(GovermentHallEntity entity);
    }
}
