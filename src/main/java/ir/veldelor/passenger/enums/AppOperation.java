/*
 * Plain lower-camel-case constants naming app operations, such as splash, login, address
 * selection, trip stages and navigation items. They carry no data, so only identity and ordinal
 * tell them apart, and reordering them changes their ordinal() values.
 */
package ir.veldelor.passenger.enums;

public enum AppOperation {
    back,
    splash,
    login,
    loadInfo,
    start,
    update,
    selectAddress,
    editAddress,
    addAddress,
    selectAddressOrigin,
    selectAddressTarget,
    addressConfirm,
    addressConfirmFrom,
    tripSuggest,
    tripOption,
    carList,
    carListRequest,
    tripPayment,
    introduce,
    favoriteMore,
    favoriteAdd,
    favoriteAddHome,
    favoriteAddOffice,
    tripAccept,
    tripCall,
    tripRate,
    tripCancel,
    tripCanceled,
    tripChat,
    tripInfo,
    navProfile,
    navTrips,
    navTripInfo,
    navShare,
    navPayment,
    navFavoriteAddressList,
    navFavoriteAddressDetail,
    navMessage,
    navPaymentHistory


}
