/*
 * Declares the server endpoints the app calls, as Retrofit Call factories. Each method names an
 * HTTP verb and a path relative to the client's base URL. @Body objects become the request body,
 * and @Query values are appended to the URL. Nothing is sent until a Call is executed or enqueued;
 * the package's Callback can be passed to enqueue to route successful bodies to onSuccess and turn
 * a 401 into a logout. When requests pass through SAInterceptor with an account set, the full URL,
 * including query values, and the body hash are both part of the signature.
 */
package com.melvelin.sagencyapp.client;

import com.melvelin.sagencyapp.model.object.AccountModel;
import com.melvelin.sagencyapp.model.object.ActiveAuthCodeModel;
import com.melvelin.sagencyapp.model.object.AgencyOfficeModel;
import com.melvelin.sagencyapp.model.object.AgencyOfficeModelBy;
import com.melvelin.sagencyapp.model.object.ApplicationModel;
import com.melvelin.sagencyapp.model.object.ApplicationPrice;
import com.melvelin.sagencyapp.model.object.ApplicationResponse;
import com.melvelin.sagencyapp.model.object.AuthUser;
import com.melvelin.sagencyapp.model.object.AuthenticityDriveLicenseRequest;
import com.melvelin.sagencyapp.model.object.AutoLegalStatusRequest;
import com.melvelin.sagencyapp.model.object.BookFreeNumberModel;
import com.melvelin.sagencyapp.model.object.BookNumberRequest;
import com.melvelin.sagencyapp.model.object.BookNumberResult;
import com.melvelin.sagencyapp.model.object.BookProlongNumberRequest;
import com.melvelin.sagencyapp.model.object.BookedNumberModel;
import com.melvelin.sagencyapp.model.object.BorderCrossingRequest;
import com.melvelin.sagencyapp.model.object.CalculatorModel;
import com.melvelin.sagencyapp.model.object.CardModel;
import com.melvelin.sagencyapp.model.object.ChangeEmailModel;
import com.melvelin.sagencyapp.model.object.ChangeMobileModel;
import com.melvelin.sagencyapp.model.object.ChangeOldPasswordModel;
import com.melvelin.sagencyapp.model.object.ChangePasswordModel;
import com.melvelin.sagencyapp.model.object.ConvictionInvoiceModel;
import com.melvelin.sagencyapp.model.object.ConvictionRequest;
import com.melvelin.sagencyapp.model.object.CountryModel;
import com.melvelin.sagencyapp.model.object.DriveLicenseRequest;
import com.melvelin.sagencyapp.model.object.DriverModel;
import com.melvelin.sagencyapp.model.object.ExamCategoryModel;
import com.melvelin.sagencyapp.model.object.ExamClassificationModel;
import com.melvelin.sagencyapp.model.object.ExamDetailModel;
import com.melvelin.sagencyapp.model.object.ExamModel;
import com.melvelin.sagencyapp.model.object.ExamTicketModel;
import com.melvelin.sagencyapp.model.object.FreeNumbersDto;
import com.melvelin.sagencyapp.model.object.LanguageModel;
import com.melvelin.sagencyapp.model.object.NumberInfo;
import com.melvelin.sagencyapp.model.object.NumberInfoAndPrice;
import com.melvelin.sagencyapp.model.object.PasswordRestoreModel;
import com.melvelin.sagencyapp.model.object.PersonGoneMissingRequest;
import com.melvelin.sagencyapp.model.object.PreparationTimeModel;
import com.melvelin.sagencyapp.model.object.ProfileModel;
import com.melvelin.sagencyapp.model.object.RegisterModel;
import com.melvelin.sagencyapp.model.object.RegisterTransactionRequest;
import com.melvelin.sagencyapp.model.object.RegisterTransactionResponse;
import com.melvelin.sagencyapp.model.object.RenewableRequestModel;
import com.melvelin.sagencyapp.model.object.RenewableRequestResultModel;
import com.melvelin.sagencyapp.model.object.ReqTransactionNumberRequest;
import com.melvelin.sagencyapp.model.object.RequestApplicationType;
import com.melvelin.sagencyapp.model.object.ResendAuthCodeModel;
import com.melvelin.sagencyapp.model.object.ResponseStatusModel;
import com.melvelin.sagencyapp.model.object.Result;
import com.melvelin.sagencyapp.model.object.Status;
import com.melvelin.sagencyapp.model.object.TestPar;
import com.melvelin.sagencyapp.model.object.TestResult;
import com.melvelin.sagencyapp.model.object.TransactionHistory;
import com.melvelin.sagencyapp.model.object.TransitNumberModel;
import com.melvelin.sagencyapp.model.object.User;
import com.melvelin.sagencyapp.model.object.VehicleCalculatorModel;
import com.melvelin.sagencyapp.model.object.VehicleModel;
import com.melvelin.sagencyapp.model.object.WeaponLegalStatusRequest;
import com.melvelin.sagencyapp.model.object.WeaponModel;
import com.melvelin.sagencyapp.model.object.WeaponModelData;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiInterface {

  //Account
  @POST("api/Account/Login")
  Call<Status> login(@Body User user);

  /**
   * Of the Account calls, only this one, confirmAuthCodes and passwordChange return AccountModel,
   * the type SAInterceptor.setAccountModel takes to begin signing; login itself returns just a
   * Status.
   */
  @POST("api/Account/LoginAuth")
  Call<AccountModel> loginAuth(@Body AuthUser user);

  @POST("api/Account/ActiveRegisterAuthCode")
  Call<AccountModel> confirmAuthCodes(@Body ActiveAuthCodeModel activeAuthCodeModel);

  @POST("api/Account/ResendActivationCodes")
  Call<Result> resendAuthCodes(@Body ResendAuthCodeModel resendAuthCodeModel);

  @POST("api/Account/Register")
  Call<Result> register(@Body RegisterModel registerModel);

  @POST("api/Account/PasswordRestore")
  Call<Result> passwordRestore(@Body PasswordRestoreModel passwordRestoreModel);

  @POST("api/Account/PasswordChange")
  Call<AccountModel> passwordChange(@Body ChangePasswordModel changePasswordModel);

  /**
   * Both mobile steps take the same ChangeMobileModel type; only the path tells the server which
   * step it is, and the email pair below works the same way.
   */
  @POST("api/Account/MobileChange")
  Call<Result> mobileChange(@Body ChangeMobileModel changeMobileModel);

  @POST("api/Account/MobileChangeFinish")
  Call<Result> mobileChangeFinish(@Body ChangeMobileModel changeMobileModel);

  @POST("api/Account/EmailChange")
  Call<Result> emailChange(@Body ChangeEmailModel changeEmailModel);

  @POST("api/Account/EmailChangeFinish")
  Call<Result> emailChangeFinish(@Body ChangeEmailModel changeEmailModel);

  // Old Password Change
  @POST("api/Account/OldPasswordChange")
  Call<Result> changePassword(@Body ChangeOldPasswordModel changeOldPasswordModel);

  /**
   * Returns ProfileModel, the type whose stored copy clearUserInfo removes on logout.
   */
  @GET("api/Account/GetProfileInfo")
  Call<ProfileModel> getProfileInfo();

  //Driver
  @GET("api/Driver/GetDriverInfo")
  Call<List<DriverModel>> getDriverInfo();

  @GET("api/Driver/GetExamInfo")
  Call<List<ExamModel>> getExamInfo();

  /**
   * The language parameter is named languageId here but langId in the ticket calls below; only the
   * annotation value reaches the server.
   */
  @GET("api/Driver/GetExamDetail")
  Call<ExamDetailModel[]> getExamDetail(@Query("examId") int examId, @Query("languageId") int languageId);

  /**
   * The raw ResponseBody is returned unconverted so the image bytes can be read directly; the
   * caller must close it to release the connection.
   */
  @GET("api/Driver/GetExamImage")
  Call<ResponseBody> getExamImage(@Query("imageId") int imageId);



  /**
   * Query names are sent exactly as written, so "BranchId" and "NumberId" keep their capitals in
   * the URL.
   */
  @GET("api/Vehicle/GetFreeNumbers")
  Call<List<FreeNumbersDto>> GetFreeNumbers(@Query("BranchId") int BranchId);

  @GET("api/Vehicle/CheckBookCapacibility")
  Call<ResponseStatusModel> CheckBookCapacibility(@Query("NumberId") int NumberId);

  /**
   * Both values are sent as query strings; Retrofit leaves out any parameter whose value is null.
   */
  @GET("api/Vehicle/CheckRenewalNumberPrice")
  Call<NumberInfoAndPrice> CheckRenewalNumberPrice(@Query("govNumber") String govNumber,@Query("certNumber") String certNumber);



  @GET("api/Data/GetExamClassifications")
  Call<ExamClassificationModel[]> getExamClassifications();

  @GET("api/Data/GetExamCategorys")
  Call<ExamCategoryModel[]> getExamCategorys();

  @GET("api/Data/GetExamLanguages")
  Call<LanguageModel[]> getExamLanguages();

  /**
   * classificationId is a String while categoryId and langId are ints; all three are turned into
   * query text.
   */
  @GET("api/Driver/GetExamTikets")
  Call<List<Integer>> getExamTickets(@Query("categoryId") int categoryId, @Query("classificationId") String classificationId, @Query("langId") int LangId);

  @GET("api/Driver/GetExamTests")
  Call<List<ExamTicketModel>> getExamTests(@Query("categoryId") int categoryId, @Query("langId") int LangId);

  @GET("api/Driver/GetExamTiketDetail")
  Call<ExamTicketModel> getExamTicketDetail(@Query("ticketId") int ticketId, @Query("langId") int LangId);

  //Vehicle
  @GET("api/Vehicle/GetVehicleInfo")
  Call<List<VehicleModel>> getVehicleInfo();

  /**
   * Fetched by POST because the input is a VehicleCalculatorModel body, whose hash then becomes
   * part of the request signature.
   */
  @POST("api/Vehicle/GetVehicleCalculatorInfo")
  Call<CalculatorModel> getVehicleCalculatorInfo(@Body VehicleCalculatorModel vehicleCalculatorModel);

  @GET("api/Vehicle/GetBokedNumberInfo")
  Call<List<BookedNumberModel>> getBokedNumberInfo();

  @GET("api/Vehicle/GetTransitNumbers")
  Call<List<TransitNumberModel>> getTransitNumbers();

  @GET("api/Vehicle/GetRangeNumbers")
  Call<List<String>> getRangeNumbers(@Query("series") String series);


  /**
   * Returns RenewableRequestResultModel, not the BookNumberResult that the booking calls below
   * return.
   */
  @POST("api/Vehicle/MakeNumberRenewalRequest")
  Call<RenewableRequestResultModel> makeNumberRenewalRequest(@Body RenewableRequestModel requestModel);

  @POST("api/Vehicle/NumberPrologBooking")
  Call<BookNumberResult> numberPrologBooking(@Body BookProlongNumberRequest bookProlongNumberRequest);

  /**
   * numberBooking and bookNumberOldVersion take the same BookNumberRequest and return the same
   * BookNumberResult; only the path differs.
   */
  @POST("api/Vehicle/NumberBooking")
  Call<BookNumberResult> numberBooking(@Body BookNumberRequest bookNumberRequest);

  @POST("api/Vehicle/BookNumberOldVersion")
  Call<BookNumberResult> bookNumberOldVersion(@Body BookNumberRequest params);

  @POST("api/Vehicle/BookNumber")
  Call<BookFreeNumberModel> bookNumber(@Query("NumberId") double NumberId);

  /**
   * Continuing transit-number days answers with the same BookNumberResult type as the booking
   * calls.
   */
  @POST("api/Vehicle/ContinueTransitNumberDays")
  Call<BookNumberResult> continueTransitNumberDays(@Body ReqTransactionNumberRequest params);

  @GET("api/Vehicle/GetNumberInfo")
  Call<NumberInfo> getNumberInfo(@Query("govNumber") String govNumber);

  @GET("api/Vehicle/CheckWantedByVin")
  Call<ResponseStatusModel> checkWantedByVin(@Query("vin") String vin);






  // Applications
  @POST("api/Application/AuthenticityDriveLicenseRequest")
  Call<ApplicationResponse> authenticityDriveLicenseRequest(@Body AuthenticityDriveLicenseRequest authenticityDriveLicenseRequest);

  /**
   * Each application request posts its own request type and returns the shared
   * ApplicationResponse.
   */
  @POST("api/Application/AutoLegalStatusRequest")
  Call<ApplicationResponse> autoLegalStatusRequest(@Body AutoLegalStatusRequest autoLegalStatusRequest);

  @POST("api/Application/BorderCrossingRequest")
  Call<ApplicationResponse> borderCrossingRequest(@Body BorderCrossingRequest borderCrossingRequest);

  @POST("api/Application/ConvictionRequest")
  Call<ApplicationResponse> convictionRequest(@Body ConvictionRequest convictionRequest);

  @POST("api/Application/DriveLicenseRequest")
  Call<ApplicationResponse> driveLicenseRequest(@Body DriveLicenseRequest driveLicenseRequest);
  /**
   * Multipart twin of driveLicenseRequest on the same path. Text fields go in the PartMap, one
   * RequestBody per field name, followed by three file parts; each MultipartBody.Part carries its
   * own form name and file name.
   */
  @Multipart
  @POST("api/Application/DriveLicenseRequest")
  Call<ApplicationResponse> driveLicenseRequest2(@PartMap Map<String, RequestBody> desc,
                                                 @Part MultipartBody.Part file,
                                                 @Part MultipartBody.Part file1,
                                                 @Part MultipartBody.Part file2);

  @POST("api/Application/PersonGoneMissingRequest")
  Call<ApplicationResponse> personGoneMissingRequest(@Body PersonGoneMissingRequest personGoneMissingRequest);

  @POST("api/Application/WeaponLegalStatusRequest")
  Call<ApplicationResponse> weaponLegalStatusRequest(@Body WeaponLegalStatusRequest weaponLegalStatusRequest);

  @GET("api/Application/GetApplicationInfo")
  Call<List<ApplicationModel>> getApplicationInfo();

  @GET("api/Application/GetInvoice")
  Call<List<ConvictionInvoiceModel>> getInvoice(@Query("requestAppId") String requestAppId);

  /**
   * Three string queries; Retrofit omits any of them that is null.
   */
  @GET("api/Application/GetApplicationPrice")
  Call<ApplicationPrice> getApplicationPrice(@Query("appType") String appType, @Query("legType") String legType, @Query("time") String time);


  //  Weapon

  @GET("api/Weapon/GetWeaponInfo")
  Call<List<WeaponModel>> getWeaponInfo();

  //  Data

  @GET("api/Data/GetLanguages")
  Call<List<LanguageModel>> getLanguages();

  @GET("api/Data/GetCountryes")
  Call<List<CountryModel>> getCountryes();

  @GET("api/Data/GetWeaponModels")
  Call<List<WeaponModelData>> getWeaponModels();

  /**
   * agencyOffices takes no filter and returns AgencyOfficeModel, while agencyOfficesBy calls
   * GetBranches with a type filter and returns AgencyOfficeModelBy.
   */
  @GET("api/Data/AgencyOffices")
  Call<List<AgencyOfficeModel>> agencyOffices();

  /**
   * The query is named NumPayebleType while the Java parameter is PayebleType; only the annotation
   * value is sent.
   */
  @GET("api/Data/GetBranches")
  Call<List<AgencyOfficeModelBy>> agencyOfficesBy(@Query("NumPayebleType") int PayebleType);

  @GET("api/Data/GetPreparationTimes")
  Call<List<PreparationTimeModel>> getPreparationTimes(@Query("type") RequestApplicationType type);

  //Payment

  @GET("api/Payment/AddcardData")
  Call<Result> addcardData();

  @GET("api/Payment/GetCardInfo")
  Call<List<CardModel>> getCardInfo();

  /**
   * Deletion uses GET, with the card id in the query string.
   */
  @GET("api/Payment/DeleteCardData")
  Call<Result> deleteCardData(@Query("cardId") String cardId);


  @GET("api/Transaction/GeTransactionHistory")
  Call<List<TransactionHistory>> getTransactionHistory();


  @POST("api/Transaction/RegisterTransaction")
  Call<RegisterTransactionResponse> registerTransaction(@Body RegisterTransactionRequest registerTransactionRequest);

  //Test service
  @GET("api/Test/GetInfo")
  Call<TestResult> getInfo();

  /**
   * The "NotAuth" paths are still signed by SAInterceptor whenever an account is set, because it
   * checks only its own flag, never the path.
   */
  @GET("api/Test/GetInfoNotAuth")
  Call<TestResult> getInfoNotAuth();

  @POST("api/Test/GetInfoModel")
  Call<TestResult> getInfoModel(@Body TestPar request);

  @GET("api/Test/GetInfoPar")
  Call<TestResult> getInfoPar(@Query("testa") String testa, @Query("testb") String testb);

  /**
   * Overloaded with the POST below on the same path: Java picks this GET for two String arguments
   * and the POST for a TestPar.
   */
  @GET("api/Test/GetInfoParNotAuth")
  Call<TestResult> getInfoParNotAuth(@Query("a") String a, @Query("b") String b);

  @POST("api/Test/GetInfoParNotAuth")
  Call<TestResult> getInfoParNotAuth(@Body TestPar request);


}
